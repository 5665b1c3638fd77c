/*
 * Turns the current row of an events cursor into a pickable event. The json column goes to
 * PickerTag, and name and image_url are kept. toString returns the name, so list widgets display
 * it.
 */
package com.selbero.azimov.data;

import android.database.Cursor;

/**
 * The event on the current row of an events cursor; it reads as the event's name.
 */
public class EventCursorRow extends PickerTag {

    private final String name;
    private final String imageUrl;

    public EventCursorRow(Cursor cursor) {
        // getColumnIndexOrThrow makes a cursor that lacks json, name or image_url fail here with
        // IllegalArgumentException.
        super(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return name;
    }
}
