/*
 * Before the regular user sync, runs a proxy sync request carrying the stored user id and proxy
 * token. The base sync is handed to the request as a callback rather than called directly.
 */
package com.td.ameritradenationallinc

import com.selbero.azimov.services.Sync
import com.selbero.azimov.services.UserSyncService
import com.selbero.azimov.ui.OnFinishListener
import platform.core.proxy.connection.ProxySyncRequest

class ProxyUserSync : UserSyncService() {

    private val proxySyncRequest = ProxySyncRequest()

    override fun sync(onFinishListener: OnFinishListener?) {
        proxySyncRequest.execute({ super.sync(onFinishListener) },
            Sync.getUserData("original_serial"),
            Sync.getUserData("proxy_manual_token"))
    }
}
