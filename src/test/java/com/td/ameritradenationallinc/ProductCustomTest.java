/*
 * Checks what the Product singleton has set up at start and how injecting event values changes
 * login. The first test reads the services and integrations that exist before anything is
 * injected. It then injects an event whose auth_source type is eventbase and checks that the
 * CONFIG_ keys reach Settings and that AccountService.getInstance now returns a
 * SocialLoginHandler. The later tests vary the event: no auth_source, another type, logout per
 * source, and the proxy details and credentials settings. The tests read and change shared
 * singletons (Product, Settings, AccountService), and each test expects proxy login to start
 * switched off.
 */
package com.td.ameritradenationallinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import backend.BackendStandIn;

import com.pritelor.integration.linkedin.LinkedInComponent;
import com.pritelor.integration.linkedin.LinkedInService;
import com.selbero.azimov.Settings;
import com.selbero.azimov.data.PickerTag;
import com.selbero.azimov.details.DetailsLoader;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.services.Backend;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.LoginSource;
import com.selbero.azimov.ui.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.core.foundation.product.Product;
import platform.core.integration.auth.base.handlers.AuthHandler;
import platform.core.integration.auth.base.handlers.ProductAuthHandler;
import platform.core.integration.auth.base.identity.IdentityProvider;
import platform.core.integration.auth.base.identity.ProductIdentityProvider;
import platform.core.proxy.handler.ProxyRequestHandler;
import platform.core.requests.RequestHandler;

@RunWith(RobolectricTestRunner.class)
public class ProductCustomTest {

    /**
     * Only the type field contains the text eventbase followed by a quote and a comma; the three
     * CONFIG keys are followed by an underscore instead. That is why the replace in the okta test
     * changes the type and nothing else.
     */
    public static final String PROXY_EVENT = "{\"auth_source\":{\"type\":\"eventbase\","
            + "\"CONFIG_eventbase_login_with_proxy_enabled\":true,"
            + "\"CONFIG_eventbase_login_sso_id_profile_key\":\"sso_id\","
            + "\"CONFIG_eventbase_login_sso_token_profile_key\":\"sso_token\"}}";

    /**
     * Returns Object, so each check below tests the concrete class with instanceof rather than
     * casting.
     */
    private static Object lookup(Class<?> type) {
        return Product.getInstance().getService(type);
    }

    @Test
    public void startRegistersServicesAndProxyEventSwitchesToSocialLogin() {
        // These four checks run before any injection, so the services must already be registered
        // when Product is first used.
        assertTrue(lookup(RequestHandler.class) instanceof ProxyRequestHandler);
        assertTrue(lookup(AuthHandler.class) instanceof ProductAuthHandler);
        assertTrue(lookup(IdentityProvider.class) instanceof ProductIdentityProvider);
        assertTrue(lookup(LinkedInService.class) instanceof LinkedInComponent);
        List<String> names = new ArrayList<>();
        Product.getInstance().getIntegrations().forEach(i -> names.add(i.getName()));
        // List equality is ordered, so Users must come before LinkedIn in getIntegrations, not
        // just both be present.
        assertEquals(List.of("Users", "LinkedIn"), names);
        assertFalse(AccountService.getInstance() instanceof SocialLoginHandler);

        Product.getInstance().injectPidValues(new PickerTag(PROXY_EVENT));

        assertTrue(Settings.getBoolean("CONFIG_eventbase_login_with_proxy_enabled", false));
        assertEquals("sso_id", Settings.getString("CONFIG_eventbase_login_sso_id_profile_key", ""));
        assertEquals("sso_token", Settings.getString("CONFIG_eventbase_login_sso_token_profile_key", ""));
        assertTrue(AccountService.getInstance() instanceof SocialLoginHandler);
    }

    @Test
    public void eventWithoutAuthSourceKeepsDefaultLogin() {
        Product.getInstance().injectPidValues(new PickerTag("{\"name\":\"Expo\"}"));
        assertFalse(Settings.getBoolean("CONFIG_eventbase_login_with_proxy_enabled", true));
        assertFalse(AccountService.getInstance() instanceof SocialLoginHandler);
    }

    @Test
    public void otherAuthSourceKeepsDefaultLoginWithProxyOn() {
        Product.getInstance().injectPidValues(new PickerTag(PROXY_EVENT.replace("eventbase\",", "okta\",")));
        assertTrue(Settings.getBoolean("CONFIG_eventbase_login_with_proxy_enabled", false));
        assertFalse(AccountService.getInstance() instanceof SocialLoginHandler);
    }

    @Test
    public void linkedInLogoutKeepsCredentialsOtherSourcesSignOut() {
        Product.getInstance().injectPidValues(new PickerTag(PROXY_EVENT));
        Settings.putString("Sync_username", "ann");
        // An array is used because a lambda can only capture effectively final locals, and the
        // callbacks must write their results out.
        boolean[] told = new boolean[2];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountService.getInstance().logout(activity, LoginSource.LINKEDIN, ok -> told[0] = ok);
        assertEquals("ann", Settings.getString("Sync_username", ""));
        AccountService.getInstance().logout(activity, LoginSource.CREDENTIALS, ok -> told[1] = ok);
        assertEquals("", Settings.getString("Sync_username", ""));
        // Checked without waiting, so both callbacks must have run with true by the time each
        // logout returns.
        assertTrue(told[0] && told[1]);
    }

    @Test
    public void proxyDetailsAndCredentialsFollowTheirSettings() throws Exception {
        BackendStandIn backend = Backend.start();
        Settings.putBoolean("CONFIG_proxy_details_enabled", true);
        Settings.putBoolean("CONFIG_proxy_credentials_enabled", true);
        Product.getInstance().injectPidValues(new PickerTag(PROXY_EVENT));
        assertTrue(lookup(ServiceProvider.class) instanceof SyncUserCredentials);
        Cursor rows = ((DetailsLoader) lookup(DetailsLoader.class)).loadSections(new DataObject("sessions", 7));
        // The backend stops before the cursor is read, so loadSections must already hold the rows
        // when it returns.
        backend.stop();
        assertTrue(rows.moveToFirst());
        assertEquals("Agenda", rows.getString(1));
    }
}
