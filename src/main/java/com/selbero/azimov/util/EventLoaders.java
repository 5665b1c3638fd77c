/*
 * Creates a CursorLoader that queries the event database directly for every row of events, ordered
 * by _id.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.DatabaseProvider;

/**
 * Loaders of the stored events.
 */
public final class EventLoaders {

    private EventLoaders() {
    }

    /** All stored events, in the order the backend listed them. */
    public static Loader<Cursor> create(Context ctx) {
        return new CursorLoader(ctx) {
            @Override
            public Cursor loadInBackground() {
                // Overriding loadInBackground skips the content-provider query CursorLoader would
                // otherwise run. The loader still delivers the returned cursor and closes it when
                // it is replaced.
                Cursor cursor = DatabaseProvider.getDatabase().query("SELECT * FROM events ORDER BY _id");
                // reads the rows here, off the UI thread
                cursor.getCount();
                return cursor;
            }
        };
    }
}
