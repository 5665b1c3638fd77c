/*
 * A Meeting whose id is a reminder id. load() passes getId() to SessionItem.byReminder, which
 * looks up the reminders row with that _id. It returns the session that row joins to and throws
 * when no reminder has that id.
 */
package com.selbero.azimov.data;

import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.ui.ContentItem;

/**
 * One of the user's reminders (table reminders), an entry of the user's own agenda like a meeting;
 * loads the session it reminds of.
 */
public class ReminderSessionLoader extends Meeting {

    public ReminderSessionLoader(long serial) {
        super(serial);
    }

    public ContentItem load() {
        return SessionItem.byReminder(getId());
    }
}
