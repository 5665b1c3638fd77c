package com.selbero.azimov.data;

/**
 * One ad of an event, as stored in the ads table.
 */
public class AdItem {
    public final long id;
    public final String text;

    public AdItem(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
