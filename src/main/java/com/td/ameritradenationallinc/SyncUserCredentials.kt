/*
 * Supplies proxy credentials from Sync user data under "original_serial" and "proxy_manual_token",
 * matching SyncProxyConfig.
 */
package com.td.ameritradenationallinc

import com.selbero.azimov.services.Sync
import platform.core.proxy.credentials.ProxyCredentialsProvider

class SyncUserCredentials : ProxyCredentialsProvider() {

    override fun getUserId(): String = Sync.getUserData("original_serial")

    override fun getToken(): String = Sync.getUserData("proxy_manual_token")
}
