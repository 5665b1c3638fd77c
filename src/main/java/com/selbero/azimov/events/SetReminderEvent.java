/*
 * An immutable message whose public final fields are fixed at construction; it has the same shape
 * as ClearReminderEvent but reports calendar changes instead of reminder values.
 */
package com.selbero.azimov.events;

import com.selbero.azimov.ui.ContentItem;

/**
 * Posted when a session was added to or removed from the device calendar; allReminders is true
 * when the change covered all reminders and not only this session.
 */
public class SetReminderEvent {
    public final ContentItem session;
    public final boolean allReminders;

    public SetReminderEvent(ContentItem session, boolean allReminders) {
        this.session = session;
        this.allReminders = allReminders;
    }
}
