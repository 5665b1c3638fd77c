/*
 * Proxy connection config whose user id and token come from Sync user data under "original_serial"
 * and "proxy_manual_token". ProxyUserSync and SyncUserCredentials read the same keys, so all three
 * send the same identity.
 */
package com.td.ameritradenationallinc

import com.selbero.azimov.services.Sync
import platform.core.proxy.config.ProxyLoginConfig
import platform.core.proxy.connection.ProxyConnectionConfig
import platform.core.proxy.interceptor.ProxyHeaderInterceptor

class SyncProxyConfig(
    config: ProxyLoginConfig,
    proxyHeaderInterceptor: ProxyHeaderInterceptor
) : ProxyConnectionConfig(
    config,
    proxyHeaderInterceptor
) {

    override fun getUserId(): String = Sync.getUserData("original_serial")

    override fun getToken(): String = Sync.getUserData("proxy_manual_token")
}
