/*
 * Copies the login-proxy flag and the two SSO profile field names from the "auth_source" object of
 * a picker tag's JSON into the shared prefs cache, then runs the base injector's own injection.
 * ProductCustom calls this after its own injectPidValues, and SyncSettings reads settings under
 * the same config names.
 */
package com.td.ameritradenationallinc

import android.util.Log
import com.selbero.azimov.Settings
import com.selbero.azimov.data.PickerTag
import com.selbero.azimov.data.PrefsCache
import org.json.JSONException
import org.json.JSONObject
import platform.core.proxy.auth.PidValuesInjector

class AuthSourceHelper : PidValuesInjector() {

    override fun onInjectPidValuesIntoPrefsCache(pid: PickerTag) {
        // A null or blank JSON string skips everything here, including the super call, so nothing
        // is injected for that tag.
        pid.getJson()?.let {
            if (!it.isBlank()) {
                try {
                    val reader = JSONObject(it)
                    // A missing "auth_source" object becomes an empty one, so each opt call
                    // returns its default: false for the flag and an empty string for each field
                    // name.
                    val result = reader.optJSONObject("auth_source") ?: JSONObject()
                    val proxyHandlingEnabled = result.optBoolean("CONFIG_eventbase_login_with_proxy_enabled")
                    PrefsCache.getInstance().put(Settings.resolveKey("CONFIG_eventbase_login_with_proxy_enabled", "false"), proxyHandlingEnabled) 
                    val ssoIdProfileField =
                        result.optString("CONFIG_eventbase_login_sso_id_profile_key")
                    PrefsCache.getInstance()
                        .put(Settings.resolveKey("CONFIG_eventbase_login_sso_id_profile_key", "original_serial"), ssoIdProfileField)
                    val ssoTokenProfileField =
                        result.optString("CONFIG_eventbase_login_sso_token_profile_key")
                    PrefsCache.getInstance()
                        .put(Settings.resolveKey("CONFIG_eventbase_login_sso_token_profile_key", "original_serial"), ssoTokenProfileField)
                } catch (e: JSONException) {
                    // A parse failure is only logged at debug level, and the super call below
                    // still runs.
                    Log.d("AuthSourceHelper", "onInjectPidValuesIntoPrefsCache: JSONException: " + e.message)
                }
                super.onInjectPidValuesIntoPrefsCache(pid)
            }
        }
    }
}
