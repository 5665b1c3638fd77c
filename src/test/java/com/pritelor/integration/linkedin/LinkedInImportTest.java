package com.pritelor.integration.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.BackendStandIn;
import linkedin.LinkedInStandIn;

import com.selbero.azimov.LoginActivity;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.Settings;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.data.PickerTag;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.Backend;
import com.selbero.azimov.services.LoginSource;
import com.td.ameritradenationallinc.ProductCustomTest;
import com.td.ameritradenationallinc.SocialLoginHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import platform.core.foundation.product.Product;

@RunWith(RobolectricTestRunner.class)
public class LinkedInImportTest {

    private BackendStandIn backend;
    private LinkedInStandIn linkedIn;
    private LinkedInComponent component;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    /**
     * told is kept apart from result because the callback can deliver null; closingScreenDismisses
     * needs to tell "called with null" from "not called yet".
     */
    private final AtomicBoolean told = new AtomicBoolean();
    private final AtomicReference<Boolean> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Settings.putString("Sync_username", "ann");
        Settings.putString("Sync_password", "pw");
        startLinkedIn(3600);
        component = (LinkedInComponent) Product.getInstance().getService(LinkedInService.class);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        backend.stop();
        linkedIn.stop();
    }

    private void startLinkedIn(int tokenSeconds) throws Exception {
        linkedIn = new LinkedInStandIn(0, new JSONObject("{username: 'ann@li', password: 'secret',"
                + " token_seconds: " + tokenSeconds + ", profile: {headline: 'Engineer'},"
                + " photos: {small: 'http://li/s.jpg', large: 'http://li/l.jpg'}}"));
        Settings.putString("linkedin_url", linkedIn.url());
    }

    private void importPhotos() {
        component.importer().importPhotos(AccountService.getInstance(), activity, success -> {
            result.set(success);
            told.set(true);
        });
    }

    /** Waits for the sign-in page, then fills it and presses the button. */
    private void pressOnSignInPage(String password, int button) throws Exception {
        // The dialog opens asynchronously after the import starts, so the fields can only be
        // filled once the fragment exists. The same lookup serves the cancel button, where the
        // password text does not matter.
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("/login_linkedin") != null);
        View page = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("/login_linkedin")).requireView();
        ((TextView) page.findViewById(R.id.linkedin_username)).setText("ann@li");
        ((TextView) page.findViewById(R.id.linkedin_password)).setText(password);
        page.findViewById(button).performClick();
    }

    @Test
    public void withoutSessionImportSignsInThenSavesPhotos() throws Exception {
        importPhotos();
        pressOnSignInPage("secret", R.id.linkedin_sign_in);
        Backend.await(told::get);
        // With no session, the import must first show the sign-in page. The correct password then
        // lets it finish with true and store both the small and the large picture URL.
        assertTrue(result.get());
        assertEquals("http://li/s.jpg", Settings.getString("external_user_picture_url", ""));
        assertEquals("http://li/l.jpg", Settings.getString("external_user_picture_big_url", ""));
    }

    @Test
    public void wrongPasswordKeepsPageOpenAndCancelFinishesFalse() throws Exception {
        importPhotos();
        pressOnSignInPage("wrong", R.id.linkedin_sign_in);
        // The error view is looked up after the failed press. The dialog stays open, so this same
        // view is the one that later shows the message.
        TextView error = activity.getSupportFragmentManager().findFragmentByTag("/login_linkedin")
                .requireView().findViewById(R.id.linkedin_error);
        Backend.await(() -> error.getText().length() > 0);
        assertEquals("Wrong email or password", error.getText().toString());
        // The second call finds the same still-open dialog and presses cancel, which must end the
        // import with false.
        pressOnSignInPage("", R.id.linkedin_cancel);
        Backend.await(told::get);
        assertFalse(result.get());
    }

    @Test
    public void closingScreenDismisses() {
        // The screen is finished before the import starts. The callback must then arrive during
        // importPhotos itself with null, which is why there is no await before the asserts.
        activity.finish();
        importPhotos();
        assertTrue(told.get());
        assertNull(result.get());
    }

    @Test
    public void signInFromLoginPageOverStoppedScreenOpensItsOwnScreen() throws Exception {
        // The main screen is stopped behind a separate login page. The sign-in must then open a
        // new MainActivity, which the test builds from the intent the application recorded.
        screen.pause().stop();
        Product.getInstance().injectPidValues(new PickerTag(ProductCustomTest.PROXY_EVENT));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The click goes to the form's child at index 3, as this test relies on that position.
        form.getChildAt(3).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        pressOnSignInPage("secret", R.id.linkedin_sign_in);
        // Both the login page and the screen opened for the sign-in must finish, and the backend
        // must have received a profile POST.
        Backend.await(login::isFinishing);
        Backend.await(activity::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /user/profile")));
    }

    @Test
    public void expiredSessionFailsWithReportedMessage() throws Exception {
        linkedIn.stop();
        // Restarting with a zero lifetime means that even the right password yields an expired
        // session. The import then fails, and the first entry logged under the "Reporter" tag
        // names the problem.
        startLinkedIn(0);
        importPhotos();
        pressOnSignInPage("secret", R.id.linkedin_sign_in);
        Backend.await(told::get);
        assertFalse(result.get());
        assertTrue(ShadowLog.getLogsForTag("Reporter").get(0).msg.contains("no valid session"));
    }

    @Test
    public void socialLoginImportsProfileAndAttendeeLogoutClearsSession() throws Exception {
        CookieManager.getInstance().setCookie(linkedIn.url(), "li_at=1");
        new SocialLoginHandler().login(activity, LoginSource.LINKEDIN, success -> {
            result.set(success);
            told.set(true);
        });
        pressOnSignInPage("secret", R.id.linkedin_sign_in);
        Backend.await(told::get);
        assertTrue(result.get());
        assertTrue(backend.requests().contains("POST /user/profile null null"));
        assertTrue(component.loginManager().isLoggedIn());

        // The asserts follow the post directly, so handling AttendeeLogoutEvent must finish within
        // EventBus.post: the login manager must report signed out and the cookie must be gone.
        EventBus.post(new AccountService.AttendeeLogoutEvent());
        assertFalse(component.loginManager().isLoggedIn());
        assertNull(CookieManager.getInstance().getCookie(linkedIn.url()));
    }
}
