/*
 * Keeps a session id and, on load(), queries that session as a SessionItem, which throws when the
 * database has no such session.
 */
package com.selbero.azimov.data;

import com.selbero.azimov.ui.ContentItem;

/**
 * Loads a session of the event by its id.
 */
public class EventSessionLoader {
    private final long serial;

    public EventSessionLoader(long serial) {
        this.serial = serial;
    }

    public ContentItem load() {
        return SessionItem.bySession(serial);
    }
}
