/*
 * A DataObject read from the meetings table by id.
 */
package com.selbero.azimov.model;

/**
 * A meeting of the user (table meetings); its meeting_type column tells personal time apart.
 */
public class Meeting extends DataObject {

    public Meeting(long id) {
        super("meetings", id);
    }
}
