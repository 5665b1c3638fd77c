/*
 * Holds the signed-in attendee's account operations. Subclasses chosen by the product implement
 * sign-in and sign-out, while this base class sends picture, photo and profile changes to the
 * backend. Those changes all go through send: it runs the request on the background executor,
 * keeps the returned picture URLs in Settings when asked, posts ProfileUpdated on success and then
 * calls the listener with true or false. Sign-in calls take the ui OnFinishListener; account
 * changes take the listener package's one.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;

import com.pritelor.integration.linkedin.LinkedInComponent;
import com.selbero.azimov.Settings;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.listener.ProfileImportListener;
import com.selbero.azimov.ui.OnFinishListener;
import com.selbero.azimov.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import platform.core.foundation.product.Product;
import platform.core.foundation.web.WebClient;

/**
 * The signed-in attendee's account: sign-in, and their picture, photos and profile on the
 * backend. The product chooses the implementation.
 */
public abstract class AccountService {

    /** Posted when the attendee signs out. */
    public static class AttendeeLogoutEvent {
    }

    /** Posted when the attendee's profile changed on the backend. */
    public static class ProfileUpdated {
    }

    public static AccountService getInstance() {
        // Casts what the product's getService gives for this class; the product decides which
        // subclass that is.
        return (AccountService) Product.getInstance().getService(AccountService.class);
    }

    public abstract void login(Activity activity, LoginSource source, OnFinishListener listener);

    public abstract void logout(Activity activity, LoginSource source, OnFinishListener listener);

    public abstract void performLogout(Activity activity, OnFinishListener listener);

    public abstract void loginWithCredentials(Context context, String username, String password,
            OnFinishListener listener);

    /** Opens the sign-in with the app's own credentials; the listener may be null (nobody waits). */
    public void login(Activity activity, OnFinishListener listener) {
        // A null listener becomes a no-op, so the abstract login always gets one it can call.
        login(activity, LoginSource.CREDENTIALS, listener != null ? listener : success -> { });
    }

    /** Fetches the attendee's data again through the product's user sync. */
    public void refresh() {
        UserSyncService sync =
                (UserSyncService) Product.getInstance().getService(UserSyncService.class);
        // Only a successful sync posts ProfileUpdated; a failed one ends silently.
        sync.sync(success -> {
            if (success) {
                EventBus.post(new ProfileUpdated());
            }
        });
    }

    /** The attendee id of the signed-in user (their original_serial); -1 when none. */
    public long getCurrentAttendeeId() {
        try {
            // Long.parseLong throws NumberFormatException on null as well as on non-digits, so a
            // missing, empty or non-numeric value gives -1; "1234", for example, gives 1234.
            return Long.parseLong(Sync.getUserData("original_serial"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void uploadPicture(String path,
            com.selbero.azimov.listener.OnFinishListener callback) {
        if (path == null) {
            // No temp copy was written (no storage permission): nothing to upload.
            callback.finish(false);
            return;
        }
        // The file is read inside the call, on the background thread, so a read error is logged
        // and reported as false like a failed request; passing true keeps the returned picture
        // URLs.
        send(() -> WebClient.get().request("POST", "/user/picture", "image/jpeg",
                Files.readAllBytes(new File(path).toPath())), true, callback);
    }

    public void removePicture(com.selbero.azimov.listener.OnFinishListener callback) {
        // With keepPicture false, the stored picture URLs are left as they are.
        send(() -> WebClient.get().request("DELETE", "/user/picture", null, null), false,
                callback);
    }

    /** Imports the attendee's picture from the platform; LinkedIn, the only one, has its importer. */
    public void importPicture(Activity activity, MediaType type,
            com.selbero.azimov.listener.OnFinishListener callback) {
        ((LinkedInComponent) Product.getInstance().getService(LinkedInComponent.class))
                .importer().importPhotos(this, activity, callback);
    }

    /** Keeps the photos (size name to URL, small to large) as the attendee's picture. */
    public void savePhotos(Map<String, String> photos, String source,
            com.selbero.azimov.listener.OnFinishListener listener) {
        // The body has the form {"photos": {size: URL, …}, "source": source}. A JSONException from
        // building it is thrown inside the call, so send logs it and reports false.
        send(() -> WebClient.get().request("POST", "/user/photos", "application/json",
                new JSONObject().put("photos", new JSONObject(photos)).put("source", source)
                        .toString().getBytes(StandardCharsets.UTF_8)), true, listener);
    }

    /** A listener that saves an imported profile to the attendee's profile on the backend. */
    public ProfileImportListener createProfileListener(Activity activity,
            com.selbero.azimov.listener.OnFinishListener listener) {
        // On success the imported profile is posted unchanged, and no picture URLs are kept. On
        // failure the listener gets false straight away, on whatever thread calls fail, and no
        // request is made.
        return new ProfileImportListener() {
            @Override
            public void succeed(JSONObject profile) {
                send(() -> WebClient.get().request("POST", "/user/profile", "application/json",
                        profile.toString().getBytes(StandardCharsets.UTF_8)), false, listener);
            }

            @Override
            public void fail(Throwable error) {
                listener.finish(false);
            }
        };
    }

    private interface Call {
        /**
         * Lets both the building of the body and the request throw the checked IOException and
         * JSONException inside the background task, where send catches them.
         */
        WebClient.Response run() throws IOException, JSONException;
    }

    /**
     * Runs the request in the background. Success keeps the answer's picture URLs when asked,
     * and tells the details pages; the listener is told either way.
     */
    private static void send(Call call, boolean keepPicture,
            com.selbero.azimov.listener.OnFinishListener listener) {
        // The listener is called on the executor's thread, not the main thread, and only after
        // ProfileUpdated has been posted.
        TaskRunner.getBackgroundExecutor().execute(() -> {
            boolean done = false;
            try {
                WebClient.Response response = call.run();
                // Only an OK response counts; any other status gives false and posts nothing.
                if (response.isOk()) {
                    if (keepPicture) {
                        JSONObject user = new JSONObject(response.body);
                        // optString gives "" for a missing key, so an answer lacking one URL
                        // stores an empty string for it; {"picture_url":"a"}, for example, stores
                        // "a" and "".
                        Settings.putString("external_user_picture_url", user.optString("picture_url"));
                        Settings.putString("external_user_picture_big_url",
                                user.optString("picture_big_url"));
                    }
                    done = true;
                    EventBus.post(new ProfileUpdated());
                }
            } catch (IOException | JSONException e) {
                Logger.error("AccountService", "account request failed", e);
            }
            // Reached after a non-OK answer and after a caught exception as well as on success.
            listener.finish(done);
        });
    }
}
