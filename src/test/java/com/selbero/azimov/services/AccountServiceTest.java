/*
 * Exercises AccountService against the server seeded by Backend.start. It covers picture upload
 * and removal, photos and profile saved from an imported account, and the order of requests on
 * refresh when the proxy is on. Asynchronous callbacks push their boolean outcome into results,
 * and result takes the next one. signIn stores the credentials of the seeded user. The server's
 * request log, with lines of method, path, serial and token, shows what refresh sent.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendStandIn;

import com.selbero.azimov.Settings;
import com.selbero.azimov.data.PickerTag;
import com.td.ameritradenationallinc.ProductCustomTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import platform.core.foundation.product.Product;
import platform.core.foundation.web.WebClient;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private BackendStandIn backend;
    /**
     * Each callback adds one outcome, and no test has more than 4 pending at once.
     */
    private final BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private boolean result() throws InterruptedException {
        // Waits up to 5 s. On timeout poll returns null, and unboxing that to boolean throws,
        // which fails the test.
        return results.poll(5, TimeUnit.SECONDS);
    }

    private void signIn() {
        Settings.putString("Sync_username", "ann");
        Settings.putString("Sync_password", "pw");
    }

    @Test
    public void uploadedPictureIsServedThenRemoved() throws Exception {
        signIn();
        AccountService.getInstance().uploadPicture(File.createTempFile("pic", ".jpg").getPath(), results::add);
        assertTrue(result());
        // The upload stores the picture's URL under the username on the server, which answers 200
        // for it until it is removed.
        assertEquals(backend.url() + "/pictures/ann", Settings.getString("external_user_picture_url", ""));
        assertEquals(200, WebClient.get().get("/pictures/ann").code);
        AccountService.getInstance().removePicture(results::add);
        assertTrue(result());
        assertEquals(404, WebClient.get().get("/pictures/ann").code);
    }

    @Test
    public void uploadWhenNotSignedInFails() throws Exception {
        AccountService.getInstance().uploadPicture(File.createTempFile("pic", ".jpg").getPath(), results::add);
        // With no stored credentials the callback reports false.
        assertFalse(result());
    }

    @Test
    public void importedPhotosAndProfileAreSaved() throws Exception {
        signIn();
        AccountService.getInstance().savePhotos(Map.of("small", "http://li/s.jpg"), null, results::add);
        assertTrue(result());
        assertEquals("http://li/s.jpg", Settings.getString("external_user_picture_url", ""));
        AccountService.getInstance().createProfileListener(null, results::add)
                .succeed(new JSONObject().put("headline", "Engineer"));
        assertTrue(result());
        AccountService.getInstance().refresh();
        Backend.await(() -> Sync.getUserData("profile").contains("Engineer"));
        // Without proxy data, the user request carries null for both serial and token.
        assertTrue(backend.requests().contains("GET /user null null"));
    }

    @Test
    public void withProxyOnTheProxySyncRunsFirstAndRequestsCarryIdAndToken() throws Exception {
        // Sets the serial and token that the requests must carry, the same values as the seeded
        // user's data.
        Sync.setUserData("{\"original_serial\":\"42\",\"proxy_manual_token\":\"tok42\"}");
        Product.getInstance().injectPidValues(new PickerTag(ProductCustomTest.PROXY_EVENT));
        AccountService.getInstance().refresh();
        Backend.await(() -> backend.requests().contains("GET /user 42 tok42"));
        // Index 0 means the proxy sync was the very first request, sent before the user fetch.
        assertEquals(0, backend.requests().indexOf("POST /proxy/sync 42 tok42"));
    }
}
