/*
 * Refreshes the user's stored data on TaskRunner's single background thread, so it waits behind
 * any earlier background task. An OK body replaces the data in Sync as is, without being parsed.
 * Any other status or an IOException leaves the old data and reports false.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.ui.OnFinishListener;
import com.selbero.azimov.utils.Logger;

import java.io.IOException;

import platform.core.foundation.web.WebClient;

/**
 * Fetches the signed-in user's data from the backend (GET /user).
 */
public class UserSyncService {

    /** Runs in the background; the listener, if any, is told whether the data arrived. */
    public void sync(OnFinishListener listener) {
        TaskRunner.getBackgroundExecutor().execute(() -> {
            boolean synced = false;
            try {
                WebClient.Response response = WebClient.get().get("/user");
                if (response.isOk()) {
                    Sync.setUserData(response.body);
                    synced = true;
                }
            } catch (IOException e) {
                Logger.error("UserSyncService", "user sync failed", e);
            }
            if (listener != null) {
                listener.onFinish(synced);
            }
        });
    }
}
