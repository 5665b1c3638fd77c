/*
 * An immutable message with public final fields set once in the constructor; session is the item
 * that the reminder dialog acted on.
 */
package com.selbero.azimov.events;

import com.selbero.azimov.ui.ContentItem;

/**
 * Posted when a reminder value was applied; allReminders is true when it was saved for all
 * reminders and not only for this session.
 */
public class ClearReminderEvent {
    public final ContentItem session;
    public final boolean allReminders;

    public ClearReminderEvent(ContentItem session, boolean allReminders) {
        this.session = session;
        this.allReminders = allReminders;
    }
}
