/*
 * Reads one row of a local table by _id, only once, in the constructor, into a ContentValues copy.
 * The getters read only that copy, so an existing object never sees later database changes. A
 * missing row leaves the copy empty and every value null.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * An object of the local event database (an attendee, a session, a meeting), read from its
 * table row by id.
 */
public class DataObject {

    private final String table;
    private final long id;
    private final ContentValues values = new ContentValues();

    /**
     * Runs the query synchronously on the caller's thread; only the first matching row is copied.
     */
    public DataObject(String table, long id) {
        this.table = table;
        this.id = id;
        // The table name comes from the code, the id is a parameter.
        try (Cursor row = DatabaseProvider.getDatabase()
                .query("SELECT * FROM " + table + " WHERE _id = ?", String.valueOf(id))) {
            if (row.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(row, values);
            }
        }
    }

    public long getId() {
        return id;
    }

    /** The table the object lives in, which is also its type on a details route. */
    public String getType() {
        return table;
    }

    /** A column of the object's row; null when the column or the row is missing. */
    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return values.getAsString(key);
    }
}
