package com.selbero.azimov.data;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.details.AdListFragment;
import com.selbero.azimov.model.DatabaseProvider;

import java.util.ArrayList;

/**
 * Reads the ads of the event a list screen shows (its "event_id" argument), in their order.
 */
public class AdLoader {

    public static ArrayList<AdItem> load(Context context, AdListFragment fragment) {
        ArrayList<AdItem> ads = new ArrayList<>();
        long eventId = fragment.getArguments() == null ? 0 : fragment.getArguments().getLong("event_id");
        try (Cursor c = DatabaseProvider.getDatabase().query(
                "SELECT id, text FROM ads WHERE event_id = ? ORDER BY position, id", String.valueOf(eventId))) {
            while (c.moveToNext()) {
                ads.add(new AdItem(c.getLong(0), c.getString(1)));
            }
        }
        return ads;
    }
}
