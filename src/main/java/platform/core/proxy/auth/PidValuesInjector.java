/*
 * Extracts the auth source type from the picked event's JSON and stores it under auth_source_type
 * in the PrefsCache; getAuthSource reads that key from the settings and turns an empty value into
 * null.
 */
package platform.core.proxy.auth;

import com.selbero.azimov.Settings;
import com.selbero.azimov.data.PickerTag;
import com.selbero.azimov.data.PrefsCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps values of the picked event in the settings: here the type of its auth source
 * ("auth_source": {"type": ...}); subclasses keep more.
 */
public class PidValuesInjector {

    public void onInjectPidValuesIntoPrefsCache(PickerTag pid) {
        String type = "";
        try {
            JSONObject source = new JSONObject(pid.getJson()).optJSONObject("auth_source");
            // Example: {"auth_source":{"type":"sso"}} stores sso; no auth_source, a non-object
            // value there, a missing type or unparsable JSON all store an empty string.
            if (source != null) {
                type = source.optString("type");
            }
        } catch (JSONException e) {
            // Not JSON: the event names no auth source.
        }
        PrefsCache.getInstance().put("auth_source_type", type);
    }

    /** The picked event's auth source type; null when it names none. */
    public String getAuthSource() {
        String type = Settings.getString("auth_source_type", "");
        return type.isEmpty() ? null : type;
    }
}
