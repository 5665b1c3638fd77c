/*
 * A DataObject read from the sessions table by id.
 */
package com.selbero.azimov.model;

/**
 * A session of the event (table sessions).
 */
public class Session extends DataObject {

    public Session(long id) {
        super("sessions", id);
    }
}
