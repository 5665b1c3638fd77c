package com.selbero.azimov.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.services.TaskRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DetailsViewFragmentTest {

    private BackendStandIn backend;
    private ActivityController<MainActivity> screen;
    private DetailsViewFragment page;

    @Before
    public void seed() throws Exception {
        backend = new BackendStandIn(0, new JSONObject("{users:[{username:'ada',password:'pw',"
                + "data:{original_serial:'7'}}]}"));
        Settings.putString("backend_url", backend.url());
        // Both tables are emptied first, so each test sees only the rows it seeds here.
        DatabaseProvider.getDatabase().getWritable().execSQL("DELETE FROM detail_sections");
        DatabaseProvider.getDatabase().getWritable().execSQL("DELETE FROM attendees");
        String[][] rows = {{"header", null, null}, {"about", "About", "Mathematician"},
                {"talks", "Talks", "Notes on the engine"}, {"solo", "Solo", "One"}};
        // The first three rows go to attendee 7 and the last to attendee 8, with sort_order equal
        // to the row index. Example: i = 3 inserts object 8, key "solo", sort_order 3. Attendee 7
        // therefore has a header plus two pages, while attendee 8 has one page and no header.
        for (int i = 0; i < rows.length; i++) {
            DatabaseProvider.getDatabase().getWritable().execSQL("INSERT INTO detail_sections"
                    + " (object_type, object_id, section_key, title, body, sort_order)"
                    + " VALUES ('attendees', ?, ?, ?, ?, ?)",
                    new Object[] {i < 3 ? 7 : 8, rows[i][0], rows[i][1], rows[i][2], i});
        }
        DatabaseProvider.getDatabase().getWritable().execSQL(
                "INSERT INTO attendees (_id, name) VALUES (7, 'Ada Lovelace'), (8, 'Solo')");
    }

    @After
    public void stop() throws Exception {
        if (screen != null) {
            // screen is null when a test has already destroyed it, which avoids a second destroy.
            screen.pause().stop().destroy();
        }
        backend.stop();
    }

    private void open(long id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ROUTE, "/details").putExtra("id", id);
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = screen.get();
        // Both waits matter. The fragment is added asynchronously, and the pager gets its adapter
        // only after the sections have loaded.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("/details") != null);
        page = (DetailsViewFragment) activity.getSupportFragmentManager().findFragmentByTag("/details");
        waitFor(() -> ((ViewPager) page.getView().findViewById(R.id.detail_pager_sections)).getAdapter() != null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 1500 rounds advances the main looper by 20 ms and sleeps 20 ms, so a
        // condition gets about 30 seconds of real time before the final assert fails.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private ImageView headerImage() {
        ViewGroup content = page.getView().findViewById(R.id.detail_header_content);
        // The header image is reached by position: child 1 of the header content, then that
        // group's child 0.
        return (ImageView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    private RoboMenu menu() {
        // A fresh menu is built on every call, so its items reflect the settings at that moment.
        // ownPageOpensTheImageSourcePicker depends on this when it changes the user data between
        // calls.
        RoboMenu menu = new RoboMenu(page.getContext());
        page.onCreateOptionsMenu(menu, page.requireActivity().getMenuInflater());
        return menu;
    }

    private static void photo(int width, int height, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is a blank bitmap of the given size, compressed as a JPEG; only its
            // existence and dimensions matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void showsHeaderAndOneTabPerSection() throws Exception {
        open(7);
        ViewGroup tabs = page.getView().findViewById(R.id.detail_tabs);
        // Attendee 7's header row is kept out of the page list, so its two other rows give exactly
        // two tabs, with the later sort order at index 1.
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("Talks", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ViewGroup header = (ViewGroup) headerImage().getParent();
        assertEquals("Ada Lovelace", ((TextView) header.getChildAt(1)).getText().toString());
    }

    @Test
    public void oneSectionHidesTheTabs() throws Exception {
        open(8);
        View tabs = page.getView().findViewById(R.id.detail_tabs);
        // Attendee 8 has a single page, and with one page the tab strip is hidden entirely.
        waitFor(() -> tabs.getVisibility() == View.GONE);
    }

    @Test
    public void pageWithoutHeaderRefreshes() throws Exception {
        open(8);
        // Refreshing a page that has no header must leave the pager with its one page.
        menu().findMenuItem(page.getString(R.string.details_refresh)).click();
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.detail_pager_sections))
                .getAdapter().getCount());
    }

    /** Ada signed in on her page, with a gallery pick to hand back. */
    private Intent signedInGalleryPick() throws Exception {
        Settings.putString("Sync_username", "ada");
        Settings.putString("Sync_password", "pw");
        open(7);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        // The picked file is 40 by 30 pixels, written to the app's cache directory and handed back
        // as a file Uri in the result's data.
        photo(40, 30, file);
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void galleryPictureIsUploadedAndShown() throws Exception {
        Intent pick = signedInGalleryPick();
        page.onActivityResult(1223, Activity.RESULT_OK, pick);
        // The upload must do two things: show the picture in the header and send a picture POST.
        // After that, the stored picture URL must point at the signed-in user's picture path.
        waitFor(() -> headerImage().getDrawable() != null
                && backend.requests().stream().anyMatch(r -> r.startsWith("POST /user/picture")));
        waitFor(() -> Settings.getString("external_user_picture_url", "").contains("/pictures/ada"));
    }

    @Test
    public void galleryPictureIsStillUploadedWhenThePageClosesFirst() throws Exception {
        Intent pick = signedInGalleryPick();
        CountDownLatch closed = new CountDownLatch(1);
        // One background-executor task is held on the latch until the screen has been destroyed.
        // The upload must still reach the backend after the page is gone.
        TaskRunner.getBackgroundExecutor().execute(() -> {
            try {
                closed.await();
            } catch (InterruptedException ignored) {
            }
        });
        page.onActivityResult(1223, Activity.RESULT_OK, pick);
        screen.pause().stop().destroy();
        screen = null;
        closed.countDown();
        waitFor(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST /user/picture")));
    }

    @Test
    public void failedCameraUploadShowsFailureAndKeepsTheFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting the permission and registering an activity that answers ACTION_IMAGE_CAPTURE in
        // the DEFAULT category give the fragment a camera it can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        open(7);
        page.onActivityResult(63, 644, null);
        // The first result makes the fragment start a capture for result. The output Uri in that
        // intent is where the test then writes the photo, as the camera would.
        Intent shot = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        File file = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(30, 40, file);
        page.onActivityResult(13242, Activity.RESULT_OK, null);
        // After the second result, an alert dialog must appear. The captured file must still
        // exist, and the header must still show an image.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(file.exists());
        assertNotNull(headerImage().getDrawable());
    }

    @Test
    public void deniedCameraIsReported() throws Exception {
        open(7);
        page.onRequestPermissionsResult(8, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied camera permission must produce the permission_denied toast.
        assertEquals(page.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPageOpensTheImageSourcePicker() throws Exception {
        Settings.putString("Sync_user_data", "{original_serial: '8'}");
        open(7);
        // The change-photo item appears only when the serial in the stored user data equals the
        // page's id. Serial 8 on page 7 hides it, and serial 7 shows it.
        assertNull(menu().findMenuItem(page.getString(R.string.change_photo)));
        Settings.putString("Sync_user_data", "{original_serial: '7'}");
        menu().findMenuItem(page.getString(R.string.change_photo)).click();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The import names LinkedIn, whose sign-in page opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The sign-in dialog is added through the fragment's parent fragment manager, so that is
        // where the test looks for it.
        waitFor(() -> page.getParentFragmentManager().findFragmentByTag("/login_linkedin") != null);
    }

    @Test
    public void removingWithoutConnectionChangesNothing() throws Exception {
        Settings.putString("external_user_picture_url", "http://x/p.jpg");
        open(7);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network makes the device look offline, so the removal must stop with
        // the no-internet toast. It must send no DELETE and leave the stored URL untouched.
        shadowOf(manager).setActiveNetworkInfo(null);
        page.onActivityResult(63, 734, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("http://x/p.jpg", Settings.getString("external_user_picture_url", ""));
        assertFalse(backend.requests().stream().anyMatch(r -> r.startsWith("DELETE")));
    }

    @Test
    public void removingBlanksThePictureUrls() throws Exception {
        Settings.putString("Sync_username", "ada");
        Settings.putString("Sync_password", "pw");
        Settings.putString("external_user_picture_url", "http://x/p.jpg");
        open(7);
        page.onActivityResult(63, 734, null);
        waitFor(() -> page.getString(R.string.change_photo_remove_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Reading with a null default tells apart a URL stored as blank from one removed entirely:
        // removal must store an empty string.
        assertEquals("", Settings.getString("external_user_picture_url", null));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("DELETE /user/picture")));
    }
}
