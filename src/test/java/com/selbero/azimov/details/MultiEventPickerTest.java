/*
 * Drives the event picker inside a Robolectric MainActivity against a BackendStandIn server that
 * returns a fixed event list. The tests check the loaded list, the click that opens the picked
 * event, the offline cache, and the failure and empty messages. open starts the server once per
 * test, stores its URL as backend_url, builds the activity and takes the picker from its content
 * frame. await advances the main looper until a picker status holds. statusLine reads the text of
 * the empty view, which carries the loading and error messages. The offline-cache test relies on
 * an earlier successful load in the same test.
 */
package com.selbero.azimov.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.Settings;
import com.td.ameritradenationallinc.SyncSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MultiEventPickerTest {

    /**
     * Three events, and only the first (Expo) carries an auth_source config with the proxy flag
     * on, which the first test checks after clicking that row.
     */
    private static final String EVENTS = "[{id: 1, name: 'Expo', image_url: '', json: '{\"auth_source\": "
            + "{\"CONFIG_eventbase_login_with_proxy_enabled\": true}}'},"
            + "{id: 2, name: 'Open Day', image_url: '', json: '{}'}, {id: 3, name: 'Summit', image_url: '', json: '{}'}]";

    private BackendStandIn backend;
    private MainActivity activity;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The events argument is used only when no server exists yet. A second call in the same test
     * reuses the first server and its list, even after that server has been stopped.
     */
    private MultiEventPicker open(String events) throws Exception {
        if (backend == null) {
            backend = new BackendStandIn(0, new JSONObject().put("events", new JSONArray(events)));
            Settings.putString("backend_url", backend.url());
        }
        // The picker is expected to be the fragment MainActivity puts in android.R.id.content on a
        // plain launch, and the cast fails otherwise.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MultiEventPicker) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void goOffline() {
        shadowOf(Controller.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Runs up to 250 rounds of a 20 ms real sleep plus 20 ms of looper time, about 5 s, so
     * background fetches can finish and post their results. The final assert fails the test on
     * timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String statusLine(MultiEventPicker picker) {
        return ((TextView) picker.getView().findViewById(R.id.empty_text)).getText().toString();
    }

    @Test
    public void listsTheEventsAndOpensThePickedOne() throws Exception {
        MultiEventPicker picker = open(EVENTS);
        // Checked before any idling, while the fetch is still pending, so the status line still
        // shows the loading text.
        assertTrue(statusLine(picker).startsWith(picker.getString(R.string.loading)));
        await(() -> picker.status == AbsMultiEventPicker.Status.SUCCESS && picker.getListView().getChildCount() == 3);
        ListView list = picker.getListView();
        View first = list.getChildAt(0);
        assertEquals("Expo", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Summit", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.header_layout).getVisibility());
        assertEquals(View.GONE, picker.getView().findViewById(R.id.empty_layout).getVisibility());

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening Expo applies its auth_source config, so the proxy flag is now set, and the
        // /sessions fragment shows the app moved on.
        assertTrue(new SyncSettings().isProxyEnabled());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("/sessions"));
    }

    @Test
    public void offlineShowsTheCachedEvents() throws Exception {
        MultiEventPicker online = open(EVENTS);
        await(() -> online.status == AbsMultiEventPicker.Status.SUCCESS);
        // Stopping the server and dropping the network forces the second picker to load from what
        // the first one stored.
        backend.stop();
        goOffline();
        MultiEventPicker offline = open(EVENTS);
        await(() -> offline.status == AbsMultiEventPicker.Status.SUCCESS && offline.getListView().getCount() == 3);
    }

    @Test
    public void offlineWithNothingCachedShowsTheUpdateError() throws Exception {
        goOffline();
        MultiEventPicker picker = open(EVENTS);
        // No await here: with no network and nothing stored, the error text is already set once
        // the activity is set up.
        assertEquals(picker.getString(R.string.multievent_picker_update_error_msg), statusLine(picker));
    }

    @Test
    public void aFailedFetchShowsTheUpdateError() throws Exception {
        // A server that is started and stopped at once leaves a backend_url that answers nothing.
        // open then creates no server of its own because backend is already set.
        backend = new BackendStandIn(0, new JSONObject());
        backend.stop();
        Settings.putString("backend_url", backend.url());
        MultiEventPicker picker = open(EVENTS);
        await(() -> picker.status == AbsMultiEventPicker.Status.FAILED);
        assertEquals(picker.getString(R.string.multievent_picker_update_error_msg), statusLine(picker));
    }

    @Test
    public void noEventsShowsTheEmptyMessage() throws Exception {
        // An empty array yields the EMPTY status and its message instead of a list.
        MultiEventPicker picker = open("[]");
        await(() -> picker.status == AbsMultiEventPicker.Status.EMPTY);
        assertEquals(picker.getString(R.string.multievent_picker_empty_msg), statusLine(picker));
    }
}
