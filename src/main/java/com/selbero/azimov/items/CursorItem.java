/*
 * Wraps a cursor already positioned on a section row; the item neither moves nor closes it, so
 * that stays the cursor owner's job.
 */
package com.selbero.azimov.items;

import android.database.Cursor;

/**
 * A section row, positioned in its cursor.
 */
public class CursorItem {

    private final Cursor cursor;

    public CursorItem(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
