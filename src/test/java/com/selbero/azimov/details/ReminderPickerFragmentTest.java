/*
 * Checks the reminder picker screen for session 7: choosing a reminder time for one session or for
 * all, adding and removing calendar entries, the runtime permission prompts, and opening by
 * reminder id. FakeCalendar serves calendar URIs from an in-memory SQLite database registered
 * under the calendar authority, so calendar writes can be counted. setUp resets the app's sessions
 * and reminders tables and seeds session 7. An EventBus subscriber records every SetReminderEvent
 * and ClearReminderEvent posted. Each test opens MainActivity on the /reminder route, clicks rows,
 * answers the dialog that follows, and idles the main looper before asserting.
 */
package com.selbero.azimov.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.data.EventSessionLoader;
import com.selbero.azimov.events.ClearReminderEvent;
import com.selbero.azimov.events.SetReminderEvent;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.util.CalendarHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderPickerFragmentTest {
    /** The device calendar: one writable calendar, events and reminders in memory. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * An in-memory database (null path), package-visible so calendarEvents can count its rows
         * and tearDown can close it.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The event and reminder columns carry no type, so SQLite accepts whatever values the
            // code under test inserts.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, visible INT, calendar_access_level INT, isPrimary INT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, eventLocation, dtstart, dtend, eventTimezone)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            // The only calendar: id 1, visible, with owner access level and marked primary.
            db.execSQL("INSERT INTO calendars VALUES (1, 1, " + CalendarContract.Calendars.CAL_ACCESS_OWNER + ", 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, e.g. a URI ending in /events queries the
            // events table. No grouping is applied.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI, so a later delete can address that row
            // through it.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Ignores the selection and deletes the one row whose id is the last path segment,
            // e.g. .../events/1 removes event 1. It returns the count of rows removed.
            return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private FakeCalendar calendar;
    private MainActivity activity;
    /**
     * Filled by the subscriber below in posting order, so tests read index 0 as the first event
     * posted.
     */
    private final List<Object> posted = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onSet(SetReminderEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onClear(ClearReminderEvent event) {
            posted.add(event);
        }
    };

    @Before
    public void setUp() {
        // Registers a new FakeCalendar under CalendarContract.AUTHORITY, so the app's calendar
        // reads and writes reach it.
        calendar = Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        SQLiteDatabase db = DatabaseProvider.getDatabase().getWritable();
        // Clears the app's own tables, then seeds session 7 with a one-hour slot (end minus start
        // is 3 600 000 ms).
        db.execSQL("DELETE FROM reminders");
        db.execSQL("DELETE FROM sessions");
        db.execSQL("INSERT INTO sessions (_id, name, location, start_time, end_time)"
                + " VALUES (7, 'Keynote', 'Hall A', 1800000000000, 1800003600000)");
        // Registered before any picker opens so no posted event is missed. It is unregistered in
        // tearDown so the next test's list starts empty.
        EventBus.register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.unregister(subscriber);
        calendar.db.close();
    }

    /**
     * Permissions are granted before the activity is built, and with none given the picker has to
     * ask. The key decides how the screen finds its session: event_serial by session id,
     * reminder_serial by reminder row id.
     */
    private ReminderPickerFragment open(String key, long serial, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ROUTE, "/reminder").putExtra(key, serial);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return (ReminderPickerFragment) activity.getSupportFragmentManager().findFragmentByTag("/reminder");
    }

    private ReminderPickerFragment openPermitted() {
        return open("event_serial", 7, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    private static View row(ReminderPickerFragment picker, int position) {
        ListView list = picker.getListView();
        // Asks the adapter for a new view with no convertView, so the row reflects current adapter
        // state whether or not the list has laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A row click opens an AlertDialog whose button picks the scope: positive for all sessions,
     * neutral for this session only. Idling the looper then runs the work the choice posts.
     */
    private static void answer(View row, int button) {
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long calendarEvents() {
        // Counts rows in the fake events table, which are the calendar entries the picker has
        // written.
        return DatabaseUtils.queryNumEntries(calendar.db, "events");
    }

    @Test
    public void picksReminderForThisSessionOnly() {
        ReminderPickerFragment picker = openPermitted();
        // Row 0 is a plain TextView holding the session name.
        assertEquals("Keynote", ((TextView) row(picker, 0)).getText().toString());
        answer(row(picker, 4), AlertDialog.BUTTON_NEUTRAL); // 15 minutes, this session only
        // The loader's priority holds the reminder minutes stored for session 7.
        assertEquals(15, new EventSessionLoader(7).load().getPriority());
        // Setting one session posts a ClearReminderEvent scoped to that session, not to all
        // reminders.
        assertFalse(((ClearReminderEvent) posted.get(0)).allReminders);
        // A new picker reads back 15, so the choice was stored and not only shown.
        assertEquals(15, openPermitted().currentReminder);
    }

    @Test
    public void appliesReminderToAllSessions() {
        // Starts session 7 with a 5-minute reminder, so the test shows apply-all replacing an
        // existing value.
        DatabaseProvider.getDatabase().getWritable().execSQL("INSERT INTO reminders (session_id, minutes) VALUES (7, 5)");
        ReminderPickerFragment picker = openPermitted();
        answer(row(picker, 5), AlertDialog.BUTTON_POSITIVE); // 30 minutes, all sessions
        assertEquals(30, CalendarHelper.getApplyAllReminder());
        assertEquals(30, new EventSessionLoader(7).load().getPriority());
        assertTrue(((ClearReminderEvent) posted.get(0)).allReminders);
        ImageView mark = row(picker, 5).findViewById(R.id.checkmark);
        // The apply-all choice carries its own checkmark drawable.
        assertEquals(R.drawable.checkmark_applyall, shadowOf(mark.getDrawable()).getCreatedFromResId());
        answer(row(picker, 4), AlertDialog.BUTTON_NEUTRAL); // this session 15: the apply-all mark dims
        View dimmed = row(picker, 5);
        // Alpha 40 of 255 shows apply-all is still set but overridden for this session.
        assertEquals(40, ((ImageView) dimmed.findViewById(R.id.checkmark)).getImageAlpha());
        answer(dimmed, AlertDialog.BUTTON_NEUTRAL); // back to 30: the recycled row shows it in full
        ListView list = picker.getListView();
        // Passing the dimmed view back as convertView checks that the adapter resets alpha on a
        // reused row instead of keeping 40.
        mark = list.getAdapter().getView(5, dimmed, list).findViewById(R.id.checkmark);
        assertEquals(255, mark.getImageAlpha());
    }

    @Test
    public void addsAllToCalendarThenRemovesAndAddsThisSession() {
        ReminderPickerFragment picker = openPermitted();
        // Positive on the add row writes one calendar entry, records the added state, shows the
        // calendar link row and posts a SetReminderEvent for all reminders.
        answer(picker.addSessionRow, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, calendarEvents());
        assertTrue(CalendarHelper.getAddedState());
        assertEquals(View.VISIBLE, picker.calendarLinkRow.getVisibility());
        assertTrue(((SetReminderEvent) posted.get(0)).allReminders);
        // Neutral on the no-entry row removes this session's entry, so the count goes from 1 to 0
        // and the link row hides again.
        answer(picker.noEntryRow, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, calendarEvents());
        assertEquals(View.GONE, picker.calendarLinkRow.getVisibility());
        // Adding for this session alone writes the entry again.
        answer(picker.addSessionRow, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, calendarEvents());
        assertEquals(View.VISIBLE, picker.calendarLinkRow.getVisibility());
    }

    @Test
    public void withoutPermissionsAsksForTheMissingOneAndChangesNothing() {
        // No permissions are granted, so each attempt asks for the first missing one,
        // WRITE_CALENDAR before READ_CALENDAR.
        ReminderPickerFragment picker = open("event_serial", 7);
        answer(picker.addSessionRow, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Manifest.permission.WRITE_CALENDAR,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        answer(picker.addSessionRow, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Manifest.permission.READ_CALENDAR,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Neither attempt writes a calendar entry or posts a bus event.
        assertEquals(0, calendarEvents());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void opensByReminderAndDoneCloses() {
        // Reminder row 3 points at session 7 with 60 minutes, so opening by reminder_serial must
        // reach the session through it.
        DatabaseProvider.getDatabase().getWritable().execSQL("INSERT INTO reminders (_id, session_id, minutes) VALUES (3, 7, 60)");
        ReminderPickerFragment picker = open("reminder_serial", 3);
        assertEquals(60, picker.currentReminder);
        // apply_btn closes the screen, and after idling the /reminder fragment is gone from the
        // manager.
        picker.getView().findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("/reminder"));
    }
}
