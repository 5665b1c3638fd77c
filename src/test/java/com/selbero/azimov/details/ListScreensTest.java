/*
 * Robolectric tests of list-style routes in MainActivity: the sessions list with its ad banner,
 * the tag-matches list and the empty screen. Each test empties the tables it uses, inserts rows
 * with raw SQL, opens MainActivity on a route, and compares screen text flattened by texts. The
 * banner tests advance the main looper's clock to check flipping and visibility.
 */
package com.selbero.azimov.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbero.azimov.R;
import com.selbero.azimov.LoginActivity;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.DatabaseProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private SQLiteDatabase db;

    @Before
    public void clear() {
        db = DatabaseProvider.getDatabase().getWritable();
        // These tables are emptied before every test, so each test starts with no sessions, ads,
        // attendees or tags.
        for (String table : new String[] {"sessions", "ads", "attendees", "attendee_tags"}) {
            db.execSQL("DELETE FROM " + table);
        }
    }

    private MainActivity open(String route, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ROUTE, route);
        // The extra arguments are merged into the route intent, which is how the empty route gets
        // its text.
        return Robolectric.buildActivity(MainActivity.class, args == null ? intent : intent.putExtras(args)).setup().get();
    }

    /** Loaders read on a worker thread and hand the cursor to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and a looper idle give about two seconds before the
        // assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The walk is depth-first and has no visibility check. Every TextView's text is followed by
     * '|', so a group holding texts A and B gives "A|B|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void seedSessions(int count) {
        // Session i starts at time i, so the list order follows the ids. The same two ads are
        // always inserted, so every seeded sessions screen has a banner.
        for (int i = 1; i <= count; i++) {
            db.execSQL("INSERT INTO sessions (_id, name, location, start_time) VALUES (?, ?, 'Hall', ?)",
                    new Object[] {i, "Session " + i, i});
        }
        db.execSQL("INSERT INTO ads (text, sort_order) VALUES ('Visit booth 12', 1), ('Coffee at ten', 2)");
    }

    @Test
    public void sessionsShowUnderRotatingBannerAndOpenTheirDetails() throws Exception {
        seedSessions(2);
        MainActivity activity = open("/sessions", null);
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() == 3); // the banner's spacer and two sessions
        ViewFlipper banner = (ViewFlipper) ((ViewGroup) activity.findViewById(R.id.banner_ad)).getChildAt(0);
        // The first flipper page reads as the first ad's text followed by the close button's text.
        assertEquals("Visit booth 12|\u2715|", texts(banner.getChildAt(0)));
        assertEquals(0, banner.getDisplayedChild());
        // Robolectric's window reports itself GONE; on a device the shown window is VISIBLE
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Advancing the clock by 7600 ms must move the flipper to its second child, but only once
        // the window counts as visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertEquals(1, banner.getDisplayedChild());

        // Position 0 holds the banner's spacer, so position 2 is the second session. Its details
        // must open with type "sessions" and id 2.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag("/details").getArguments();
        assertEquals("sessions", args.getString("type"));
        assertEquals(2, args.getLong("id"));
    }

    @Test
    public void noSessionsShowTheTbaEmptyViewAndNoAdsNoBanner() throws Exception {
        MainActivity activity = open("/sessions", null);
        View empty = activity.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("To be announced|The sessions will be announced soon.|Log in|", texts(empty));
        ViewGroup message = (ViewGroup) ((ViewGroup) empty).getChildAt(0);
        assertTrue(message.getChildAt(0) instanceof ImageView); // the icon
        // No ads are seeded here, so the banner is gone rather than just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ad).getVisibility());
        // nobody is signed in, so the login button opens the sign-in
        message.getChildAt(message.getChildCount() - 1).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingDownSlidesTheBannerOutAndUpBringsItBack() throws Exception {
        seedSessions(40);
        MainActivity activity = open("/sessions", null);
        ListView list = activity.findViewById(android.R.id.list);
        ViewGroup container = activity.findViewById(R.id.banner_ad);
        ViewFlipper banner = (ViewFlipper) container.getChildAt(0);
        waitFor(() -> list.getCount() == 41);
        list.setSelection(20);
        // Selecting row 20 of 41 scrolls the list down. After 400 ms, the banner must be invisible
        // and its flipper must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(banner.isFlipping()); // no rotation while slid out
        list.setSelection(0);
        // Scrolling back to the top must show the banner again within 50 ms and restart its
        // flipping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(banner.isFlipping());
    }

    @Test
    public void closingTheBannerHidesIt() {
        seedSessions(1);
        MainActivity activity = open("/sessions", null);
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner_ad)).getChildAt(0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void tagMatchesListOnlyAttendeesSharingATag() throws Exception {
        db.execSQL("INSERT INTO attendees (_id, name) VALUES (1, 'Ada'), (2, 'Bob'), (3, 'Cy'), (4, 'Dee')");
        // The user's serial is 1, whose tags are robots and tea. Attendee 2 shares robots, and
        // attendee 3 shares both. Attendee 4 has only golf and the user never lists themselves, so
        // exactly two rows remain, in id order.
        db.execSQL("INSERT INTO attendee_tags VALUES (1, 'robots'), (1, 'tea'), (2, 'robots'), (3, 'tea'), (3, 'robots'), (4, 'golf')");
        Settings.putString("Sync_user_data", "{\"original_serial\":\"1\"}");
        MainActivity activity = open("/tag_matches", null);
        ListView list = activity.findViewById(R.id.lv_matches);
        // There is no waitFor here, so this list must already be filled when setup returns.
        assertEquals(2, list.getCount());
        assertEquals("Bob", ((android.database.Cursor) list.getItemAtPosition(0)).getString(1));
        assertEquals("Cy", ((android.database.Cursor) list.getItemAtPosition(1)).getString(1));
        assertEquals("Attendees who share your interests: robots, tea|", texts(activity.findViewById(R.id.layout_header)));
    }

    @Test
    public void noTagMatchesShowTheControllersEmptyView() throws Exception {
        db.execSQL("INSERT INTO attendees (_id, name) VALUES (1, 'Ada'), (4, 'Dee')");
        // Attendee 1 has tea and attendee 4 has golf, so nobody shares a tag and the list's empty
        // view must be visible.
        db.execSQL("INSERT INTO attendee_tags VALUES (1, 'tea'), (4, 'golf')");
        Settings.putString("Sync_user_data", "{\"original_serial\":\"1\"}");
        MainActivity activity = open("/tag_matches", null);
        View empty = ((ListView) activity.findViewById(R.id.lv_matches)).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Nobody shares your interests yet.|", texts(empty));
    }

    @Test
    public void emptyRouteShowsTheGivenText() {
        Bundle args = new Bundle();
        args.putString("ARG_EMPTY_TEXT", "Nothing here yet");
        MainActivity activity = open("/empty", args);
        // The empty route shows the text passed under ARG_EMPTY_TEXT unchanged.
        assertEquals("Nothing here yet|", texts(activity.findViewById(R.id.ev_empty)));
    }
}
