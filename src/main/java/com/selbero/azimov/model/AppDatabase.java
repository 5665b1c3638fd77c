/*
 * Opens the local events.db SQLite file at schema version 1. The first time the file is created,
 * it is built by running every statement of the raw schema resource. Reads go through rawQuery or
 * query on the readable database and writes through getWritable. Both open the file lazily, and
 * that first open is when onCreate runs.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Query;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The local event database; its schema ships as res/raw/schema.sql.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private final Context context;

    AppDatabase(Context context) {
        super(context, "events.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getResources().openRawResource(R.raw.schema)) {
            // The (?m) flag makes ^ and $ match at each line, so whole lines starting with -- are
            // removed; a -- after SQL on the same line stays.
            String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            // execSQL runs one statement per call, hence the split. A statement ends at a
            // semicolon followed by optional whitespace and a newline; for example, "CREATE TABLE
            // a(x);\nCREATE TABLE b(y);\n" gives two statements. A semicolon followed by more text
            // on its line does not split, and blank pieces left by removed comments are skipped.
            for (String statement : schema.split(";\\s*\\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the schema", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor rawQuery(Query query) {
        return getReadableDatabase().rawQuery(query.toString(), null);
    }

    public Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public SQLiteDatabase getWritable() {
        return getWritableDatabase();
    }
}
