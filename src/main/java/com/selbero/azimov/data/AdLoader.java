/*
 * Reads every row of the ads table into AdItems, ordered by sort_order with _id breaking ties; an
 * empty table gives an empty list.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.details.AdListFragment;
import com.selbero.azimov.model.DatabaseProvider;

import java.util.ArrayList;

/**
 * Reads the event's ads for a list screen's banner, in their order.
 */
public class AdLoader {

    public static ArrayList<AdItem> load(Context context, AdListFragment fragment) {
        ArrayList<AdItem> ads = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor c = DatabaseProvider.getDatabase().query("SELECT text FROM ads ORDER BY sort_order, _id")) {
            while (c.moveToNext()) {
                ads.add(new AdItem(c.getString(0)));
            }
        }
        return ads;
    }
}
