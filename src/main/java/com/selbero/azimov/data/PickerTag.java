/*
 * Carries an event's raw JSON string, unparsed, for subclasses such as EventCursorRow and for
 * callers of getJson.
 */
package com.selbero.azimov.data;

/**
 * An event the user can pick, with the event's JSON (its settings, e.g. auth_source).
 */
public class PickerTag {

    protected final String json;

    public PickerTag(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
