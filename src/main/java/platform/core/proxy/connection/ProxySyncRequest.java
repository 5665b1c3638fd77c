/*
 * Posts the user's id and token as a JSON body to the backend's proxy sync path on a background
 * executor, then runs the caller's continuation there.
 */
package platform.core.proxy.connection;

import com.selbero.azimov.services.TaskRunner;
import com.selbero.azimov.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import platform.core.foundation.web.WebClient;

/**
 * Tells the backend's login proxy which user (id and token) is about to sync.
 */
public class ProxySyncRequest {

    /** Runs in the background; then runs the next step, which also runs when the proxy refused. */
    public void execute(Runnable then, String userId, String token) {
        TaskRunner.getBackgroundExecutor().execute(() -> {
            try {
                // org.json drops a key whose value is null, so a null user id or token is left out
                // of the body.
                byte[] body = new JSONObject().put("user_id", userId).put("token", token)
                        .toString().getBytes(StandardCharsets.UTF_8);
                WebClient.Response response =
                        WebClient.get().request("POST", "/proxy/sync", "application/json", body);
                if (!response.isOk()) {
                    Logger.warn("ProxySyncRequest", "proxy sync refused: " + response.code);
                }
            } catch (IOException | JSONException e) {
                Logger.error("ProxySyncRequest", "proxy sync failed", e);
            }
            // Runs on the executor thread after success, refusal, or an I/O or JSON failure, so
            // the next step does not depend on the proxy accepting.
            then.run();
        });
    }
}
