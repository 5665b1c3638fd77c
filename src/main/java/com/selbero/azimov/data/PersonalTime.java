/*
 * A Session built from only an id; DetailsLoader returns it for details routes of type sessions.
 */
package com.selbero.azimov.data;

import com.selbero.azimov.model.Session;

/**
 * A session the user can add personal time to (a details page of type sessions).
 */
public class PersonalTime extends Session {

    public PersonalTime(long id) {
        super(id);
    }
}
