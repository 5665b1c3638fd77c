package com.selbero.azimov.util;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseProvider;

/**
 * Cursor and schema helpers for the event database.
 */
public class Database {

    public static String getString(Cursor cursor, int index, String defaultValue) {
        // NULL is checked first so a missing value yields the given default.
        return cursor.isNull(index) ? defaultValue : cursor.getString(index);
    }

    public static double getDouble(Cursor cursor, int index) {
        return cursor.getDouble(index);
    }

    public static int getInt(Cursor cursor, int index) {
        return cursor.getInt(index);
    }

    /** Whether the table in the event database has the column. */
    public static boolean columnExists(String table, String column) {
        try (Cursor cursor = DatabaseProvider.getDatabase().query(
                "SELECT 1 FROM pragma_table_info(?) WHERE name = ?", table, column)) {
            // The check is true as soon as one row matches; an unknown table gives no rows and so
            // false.
            return cursor.moveToFirst();
        }
    }
}
