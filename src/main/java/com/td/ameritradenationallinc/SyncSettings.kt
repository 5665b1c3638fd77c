/*
 * Reads the login proxy flag and the two SSO profile keys from Settings, falling back to the given
 * defaults. These are the config names AuthSourceHelper writes.
 */
package com.td.ameritradenationallinc

import com.selbero.azimov.Settings

class SyncSettings {

    fun getSsoIdProfileKey(): String = Settings.getString(
        "CONFIG_eventbase_login_sso_id_profile_key",
        "original_serial"
    )

    fun getSsoTokenProfileKey(): String = Settings.getString(
        "CONFIG_eventbase_login_sso_token_profile_key",
        "proxy_manual_token"
    )

    fun isProxyEnabled(): Boolean = Settings.getBoolean(
        "CONFIG_eventbase_login_with_proxy_enabled",
        false
    )
}
