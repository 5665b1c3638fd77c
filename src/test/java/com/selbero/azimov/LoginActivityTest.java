package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import backend.BackendStandIn;

import com.selbero.azimov.data.PickerTag;
import com.selbero.azimov.services.Backend;
import com.td.ameritradenationallinc.ProductCustomTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.core.foundation.product.Product;
import shared.common.text.Strings;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // These product values are injected before any login page is built, so the pages built in
        // each test see them.
        Product.getInstance().injectPidValues(new PickerTag(ProductCustomTest.PROXY_EVENT));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private LoginActivity signIn(String password) {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page.username.setText("ann");
        page.password.setText(password);
        ((ViewGroup) page.username.getParent()).getChildAt(2).performClick();
        return page;
    }

    @Test
    public void goodCredentialsStoreThemAndTheExternalIdAndToken() throws Exception {
        LoginActivity page = signIn("pw");
        // The page finishes only after the backend answered, so the settings are read only once
        // that has happened.
        Backend.await(page::isFinishing);
        assertEquals("ann", Settings.getString("Sync_username", ""));
        assertEquals("pw", Settings.getString("Sync_password", ""));
        assertEquals("ext-42", Settings.getString("external_user_id", ""));
        assertEquals("xt-42", Settings.getString("external_token", ""));
    }

    @Test
    public void wrongCredentialsShowTheFailureToastAndStayOnThePage() throws Exception {
        LoginActivity page = signIn("nope");
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Strings.loginFailedMessage(), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // The stored username stays empty, so a failed login never saves the typed credentials.
        assertEquals("", Settings.getString("Sync_username", ""));
    }
}
