/*
 * Manages session reminders and their copies in the device calendar through CalendarContract. The
 * shared reminder and the last added-or-removed state live in Settings as strings. addEvent picks
 * a writable calendar, inserts an event and, where wanted, an alert reminder for each session,
 * then stores the new event id on the session. removeEvent deletes events by that stored id and
 * clears it. Each listener is called on the caller's thread once the whole list is handled.
 */
package com.selbero.azimov.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.data.SessionItem;
import com.selbero.azimov.ui.ContentItem;

import java.util.List;
import java.util.TimeZone;

/**
 * The reminders of the user's sessions and their entries in the device calendar. Without a list,
 * addEvent and removeEvent work on all the user's reminders.
 */
public final class CalendarHelper {
    /**
     * These are the Settings keys; both values are stored as strings and parsed when read.
     */
    private static final String KEY_APPLY_ALL = "reminder_apply_all";
    private static final String KEY_ADDED = "calendar_added";

    private CalendarHelper() {
    }

    public interface OnCalendarSavedListener {
        void onCalendarSaved();
    }

    public interface OnCalendarAddedListener {
        void onCalendarAdded();
    }

    public interface OnCalendarRemovedListener {
        void onCalendarRemoved();
    }

    /** The reminder, in minutes before the start (-1: none), of every session without its own. */
    public static int getApplyAllReminder() {
        // With nothing saved, the default "-1" parses to -1.
        return Integer.parseInt(Settings.getString(KEY_APPLY_ALL, "-1"));
    }

    /** Makes the reminder the one of all sessions: stores it and drops the sessions' own ones. */
    public static void saveReminder(Context context, int minutes, OnCalendarSavedListener listener) {
        Settings.putString(KEY_APPLY_ALL, String.valueOf(minutes));
        SessionItem.clearOwnReminders();
        // The listener is called straight after the store, on the same thread.
        listener.onCalendarSaved();
    }

    /** Whether all reminders were last added to (true) or removed from the calendar; null before either. */
    public static Boolean getAddedState() {
        String added = Settings.getString(KEY_ADDED, "");
        // Boolean.valueOf gives true only for "true" (ignoring case), so any other stored text
        // reads as false.
        return added.isEmpty() ? null : Boolean.valueOf(added);
    }

    public static void setCalendarAdded(boolean added) {
        Settings.putString(KEY_ADDED, String.valueOf(added));
    }

    public static void addEvent(Context context, OnCalendarAddedListener listener) {
        addEvent(context, listener, SessionItem.loadAll());
    }

    /** Writes a calendar event, with its reminder, for each session not in the calendar yet. */
    public static void addEvent(Context context, OnCalendarAddedListener listener, List<ContentItem> sessions) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = findCalendar(resolver);
        // Without a calendar nothing is written, a long toast tells the user, and the listener is
        // never called.
        if (calendarId < 0) {
            Toast.makeText(context, R.string.calendar_none, Toast.LENGTH_LONG).show();
            return;
        }
        for (ContentItem item : sessions) {
            // Every item must be a SessionItem, because the cast throws for any other ContentItem.
            SessionItem session = (SessionItem) item;
            // Sessions whose isFavorite() returns true get no new event.
            if (session.isFavorite()) {
                continue;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, session.getTitle());
            event.put(CalendarContract.Events.EVENT_LOCATION, session.getLocation());
            event.put(CalendarContract.Events.DTSTART, session.getStartTime());
            event.put(CalendarContract.Events.DTEND, session.getEndTime());
            // Start and end are passed as the session gives them, with the device's current time
            // zone id.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The insert returns the new event's Uri, and parseId takes its trailing number, which
            // the reminder insert and later lookups need.
            long eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
            // getPriority gives the reminder in minutes before the start: 15 adds an alert 15
            // minutes ahead, and a negative value adds none.
            if (session.getPriority() >= 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, session.getPriority());
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            // The stored id is what eventUri later uses to reach this entry for removal and
            // viewing.
            session.setCalendarEventId(eventId);
        }
        listener.onCalendarAdded();
    }

    public static void removeEvent(Context context, OnCalendarRemovedListener listener) {
        removeEvent(context, listener, SessionItem.loadAll());
    }

    /** Deletes the calendar event of each session that has one. */
    public static void removeEvent(Context context, OnCalendarRemovedListener listener, List<ContentItem> sessions) {
        for (ContentItem item : sessions) {
            SessionItem session = (SessionItem) item;
            // Only sessions whose isFavorite() returns true have an event deleted.
            if (session.isFavorite()) {
                context.getContentResolver().delete(eventUri(session), null, null);
                // The id is cleared after the delete, so the session keeps no reference to the
                // removed entry.
                session.setCalendarEventId(null);
            }
        }
        listener.onCalendarRemoved();
    }

    /** What the calendar entry of a session is shown as: its date and time. */
    public static String getCalendarLink(Context context, ContentItem item) {
        // Only the start is formatted, as weekday, date and time for the device's locale; the end
        // time is not shown.
        return DateUtils.formatDateTime(context, ((SessionItem) item).getStartTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** Opens the session's entry in the calendar app. */
    public static void openCalendarEvent(Context context, ContentItem item) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, eventUri((SessionItem) item)));
    }

    private static Uri eventUri(SessionItem session) {
        // The stored id is appended to the events Uri; for example, id 42 makes the Uri end in
        // /42.
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, session.getCalendarEventId());
    }

    /** The visible calendar the user can write to, the primary one first; -1 when there is none. */
    private static long findCalendar(ContentResolver resolver) {
        // Only visible calendars with contributor access or higher qualify. Sorting IS_PRIMARY
        // descending puts the primary calendar first, and the first row is used.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = 1 AND "
                        + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            // A null cursor or an empty result both give -1.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }
}
