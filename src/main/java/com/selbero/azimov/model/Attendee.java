/*
 * Loads a database row like any DataObject, using its type as the table name. It adds the id of
 * the section a details page should open first, and getProfile hands the object to Profile.of.
 */
package com.selbero.azimov.model;

import com.selbero.azimov.common.Profile;
import com.selbero.azimov.screens.Navigator;

/**
 * What a details page shows, built from its route: the object's table and id, and the section to
 * open first. Attendees (the default type) are the usual subject.
 */
public class Attendee extends DataObject implements Navigator {

    private final String sectionId;

    public Attendee(String type, long id, String sectionId) {
        super(type, id);
        this.sectionId = sectionId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public Profile getProfile() {
        return Profile.of(this);
    }
}
