/*
 * Holds the text of one ad row; the text cannot change.
 */
package com.selbero.azimov.data;

/**
 * One ad of the event, as stored in the ads table.
 */
public class AdItem {
    public final String text;

    public AdItem(String text) {
        this.text = text;
    }
}
