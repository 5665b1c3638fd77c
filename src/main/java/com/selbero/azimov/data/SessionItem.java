/*
 * Adapts a sessions row, joined to its optional reminders row, to the ContentItem interface that
 * the reminder and calendar dialogs use. Static lookups run one SELECT and build an item per
 * cursor row, keeping the session's name, location and times. Reminder state is not held in
 * fields: it is read from and written to reminders on each call, keyed by session_id. Every write
 * goes through ensureReminder first, so a session gains its reminders row the first time it is
 * touched. The download-related ContentItem members throw UnsupportedOperationException.
 */
package com.selbero.azimov.data;

import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.ui.ContentItem;
import com.selbero.azimov.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A session as the reminder picker shows it: its row in sessions, the user's reminder row for it
 * (reminders) and the picker's texts about it. The methods mean what the picker uses them for.
 */
public class SessionItem implements ContentItem {
    /**
     * The LEFT JOIN keeps sessions that have no reminders row, with the r columns null. loadAll
     * therefore filters on r._id IS NOT NULL to keep only sessions that have a reminder row.
     */
    private static final String SELECT = "SELECT s._id, s.name, s.location, s.start_time, s.end_time"
            + " FROM sessions s LEFT JOIN reminders r ON r.session_id = s._id";

    private final long sessionId;
    private final String name;
    private final String location;
    private final long startTime;
    private final long endTime;

    /**
     * Reads the columns by position 0 to 4, so it depends on the column order in SELECT.
     */
    private SessionItem(Cursor row) {
        sessionId = row.getLong(0);
        name = row.getString(1);
        location = row.getString(2);
        startTime = row.getLong(3);
        endTime = row.getLong(4);
    }

    static SessionItem bySession(long sessionId) {
        // Throws IllegalArgumentException when nothing matches; for example, a missing id 42 gives
        // "No session 42 in the event database".
        return first(query(SELECT + " WHERE s._id = ?", String.valueOf(sessionId)), "session " + sessionId);
    }

    static SessionItem byReminder(long reminderId) {
        return first(query(SELECT + " WHERE r._id = ?", String.valueOf(reminderId)), "reminder " + reminderId);
    }

    /** The sessions the user has a reminder for. */
    public static List<ContentItem> loadAll() {
        return query(SELECT + " WHERE r._id IS NOT NULL");
    }

    /** Makes every session use the apply-all reminder. */
    public static void clearOwnReminders() {
        // Nulls minutes in every reminders row, so getPriority falls back to the apply-all value
        // for all sessions. The rows and their calendar ids stay.
        DatabaseProvider.getDatabase().getWritable().execSQL("UPDATE reminders SET minutes = NULL");
    }

    /**
     * Runs the SQL with its bind arguments and copies every row into a SessionItem.
     * try-with-resources closes the cursor afterwards, which works because the constructor has
     * already copied the values out.
     */
    private static List<ContentItem> query(String sql, String... args) {
        List<ContentItem> sessions = new ArrayList<>();
        try (Cursor cursor = DatabaseProvider.getDatabase().query(sql, args)) {
            while (cursor.moveToNext()) {
                sessions.add(new SessionItem(cursor));
            }
        }
        return sessions;
    }

    /**
     * Takes the first match and ignores any further rows; the cast holds because query only adds
     * SessionItem objects.
     */
    private static SessionItem first(List<ContentItem> sessions, String what) {
        if (sessions.isEmpty()) {
            throw new IllegalArgumentException("No " + what + " in the event database");
        }
        return (SessionItem) sessions.get(0);
    }

    private static String text(int res, Object... args) {
        // Resolves a string resource through Controller's app context and fills in its format
        // arguments.
        return Controller.getAppContext().getString(res, args);
    }

    /** Makes this session one of the user's reminders: creates its reminder row when missing. */
    private void ensureReminder() {
        // Adds a row holding only session_id; OR IGNORE skips the insert instead of failing when
        // it would break a constraint, such as a row already present.
        DatabaseProvider.getDatabase().getWritable().execSQL(
                "INSERT OR IGNORE INTO reminders (session_id) VALUES (?)", new Object[]{sessionId});
    }

    /** A column (named by this class) of the session's reminder row; null when unset or missing. */
    private Long reminderValue(String column) {
        // Returns null both when the session has no reminders row and when the column is NULL, so
        // callers cannot tell the two apart; only the first matching row is read.
        try (Cursor cursor = DatabaseProvider.getDatabase().query(
                "SELECT " + column + " FROM reminders WHERE session_id = ?", String.valueOf(sessionId))) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    /** Sets a column (named by this class) of the session's reminder row. */
    private void updateReminder(String column, Object value) {
        // Creating the row first means the UPDATE always finds a row; without it, the first write
        // for a session would change nothing.
        ensureReminder();
        DatabaseProvider.getDatabase().getWritable().execSQL(
                "UPDATE reminders SET " + column + " = ? WHERE session_id = ?", new Object[]{value, sessionId});
    }

    public String getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Long getCalendarEventId() {
        return reminderValue("calendar_event_id");
    }

    /** Stores the session's event in the device calendar; null when it has none. */
    public void setCalendarEventId(Long eventId) {
        // Passing null stores NULL, which isFavorite then reads as not in the calendar.
        updateReminder("calendar_event_id", eventId);
    }

    /** The header text: the session's name. */
    @Override
    public String getAuthor() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("A session has no description");
    }

    /** The current reminder in minutes (-1: none): the session's own, else the apply-all one. */
    @Override
    public int getPriority() {
        // A NULL minutes value, such as clearOwnReminders leaves, falls back to the apply-all
        // reminder. For example, an own value of 15 returns 15, while NULL with an apply-all of 30
        // returns 30.
        Long minutes = reminderValue("minutes");
        return minutes != null ? minutes.intValue() : CalendarHelper.getApplyAllReminder();
    }

    /** Whether the session is in the device calendar. */
    @Override
    public boolean isFavorite() {
        // Queries reminders on every call, so it reflects setCalendarEventId at once.
        return getCalendarEventId() != null;
    }

    /** The question of the reminder dialog. */
    @Override
    public String getIdentifier() {
        // The session name fills the format argument of reminder_apply_question.
        return text(R.string.reminder_apply_question, name);
    }

    /** The label of the button that applies a choice to all sessions. */
    @Override
    public String getVersion() {
        return text(R.string.reminder_all_sessions);
    }

    /** The label of the button that applies a choice to this session only. */
    @Override
    public String getPath() {
        return text(R.string.reminder_this_session);
    }

    /** The title of the add-to-calendar dialog. */
    @Override
    public String getUrl() {
        return text(R.string.calendar_add_title, name);
    }

    /** The question of the add-to-calendar dialog. */
    @Override
    public String getLanguage() {
        return text(R.string.calendar_add_question);
    }

    /** The question of the remove-from-calendar dialog. */
    @Override
    public String getCategory() {
        return text(R.string.calendar_remove_question);
    }

    /** The user acted on this session: it becomes one of the user's reminders. */
    @Override
    public void markAsRead() {
        ensureReminder();
    }

    /** Before a calendar change: the session becomes one of the user's reminders, so "all" includes it. */
    @Override
    public void clearDownload() {
        ensureReminder();
    }

    /** Applies a reminder (minutes, -1: none) to this session only; true once stored. */
    @Override
    public boolean isFlagSet(int reminderMinutes) {
        // The int is boxed and bound as the new minutes value. The method returns true whenever
        // the write completes; a database error surfaces as an exception instead.
        updateReminder("minutes", reminderMinutes);
        return true;
    }

    /**
     * These members and the ones below it have no meaning for a session and throw
     * UnsupportedOperationException, so callers must not invoke them on a SessionItem.
     */
    @Override
    public String getImageUrl() {
        throw new UnsupportedOperationException("A session reminder has no image");
    }

    @Override
    public Date getCreatedDate() {
        throw new UnsupportedOperationException("A session reminder has no created date");
    }

    @Override
    public Date getExpiryDate() {
        throw new UnsupportedOperationException("A session reminder has no expiry date");
    }

    @Override
    public long getSize() {
        throw new UnsupportedOperationException("A session reminder has no size");
    }

    @Override
    public boolean isDownloading() {
        throw new UnsupportedOperationException("A session reminder is not downloaded");
    }

    @Override
    public int getStatus() {
        throw new UnsupportedOperationException("A session reminder has no download status");
    }

    @Override
    public void setDownloaded(boolean isDownloaded) {
        throw new UnsupportedOperationException("A session reminder is not downloaded");
    }

    @Override
    public void setProgress(int flag, long progress) {
        throw new UnsupportedOperationException("A session reminder has no progress");
    }

    @Override
    public boolean isUpdateAvailable() {
        throw new UnsupportedOperationException("A session reminder has no updates");
    }

    @Override
    public long getLastUpdated() {
        throw new UnsupportedOperationException("A session reminder has no update time");
    }

    @Override
    public boolean isVisible() {
        throw new UnsupportedOperationException("A session reminder has no visibility");
    }
}
