/*
 * Signs the user in and out with the app's own username and password, and keeps the pair in the
 * Sync store. login hands credential sign-in to LoginActivity and rejects LinkedIn at once.
 * loginWithCredentials checks a pair through CredentialLogin and saves it only when the check
 * succeeds. Both logout paths share signOut, which blanks the stored credentials, resets the user
 * data to an empty JSON object and posts AttendeeLogoutEvent before the listener hears true.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;

import com.selbero.azimov.LoginActivity;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.ui.OnFinishListener;
import com.selbero.azimov.view.toast.ToastBuilder;
import com.selbero.azimov.view.toast.ToastStyle;

import shared.common.text.Strings;

/**
 * The account service of a product without social sign-in: the app's own credentials only.
 */
public class DefaultAccountService extends AccountService {

    /** Opens the sign-in page, which tells the listener; LinkedIn needs the product's social login. */
    @Override
    public void login(Activity activity, LoginSource source, OnFinishListener listener) {
        // Nothing is started for LinkedIn, so the listener, if one is set, always hears false for
        // this source.
        if (source == LoginSource.LINKEDIN) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        LoginActivity.start(activity, listener);
    }

    /**
     * The source is ignored, because every sign-out clears the same stored values.
     */
    @Override
    public void logout(Activity activity, LoginSource source, OnFinishListener listener) {
        signOut(listener);
    }

    @Override
    public void performLogout(Activity activity, OnFinishListener listener) {
        signOut(listener);
    }

    /** Forgets the credentials and the user's data, and tells the app (AttendeeLogoutEvent). */
    private void signOut(OnFinishListener listener) {
        Sync.getStore().put("Sync_username", "");
        Sync.getStore().put("Sync_password", "");
        Sync.setUserData("{}");
        // The event is posted before the listener is called, and the listener always gets true.
        EventBus.post(new AttendeeLogoutEvent());
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    @Override
    public void loginWithCredentials(Context context, String username, String password,
            OnFinishListener listener) {
        // The username and password are captured by the callback and written only after a
        // successful check, so a rejected pair leaves the earlier credentials stored; errorCode is
        // not used.
        CredentialLogin.authenticate(context, username, password, new CredentialLogin.Callback() {
            @Override
            public void onResult(boolean success, int errorCode) {
                if (success) {
                    Sync.getStore().put("Sync_username", username);
                    Sync.getStore().put("Sync_password", password);
                }
                if (listener != null) {
                    listener.onFinish(success);
                }
            }

            @Override
            public void onFailure() {
                // Unlike a rejected onResult, onFailure also shows a long toast with the
                // failed-login text before it reports false.
                ToastBuilder.create().message(Strings.loginFailedMessage())
                        .duration(ToastStyle.Duration.LONG).show();
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }
}
