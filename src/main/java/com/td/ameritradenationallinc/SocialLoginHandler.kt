/*
 * Account service that sends "linkedin" logins and logouts to the LinkedIn authenticator found
 * through service lookup, and leaves every other source to the default service. Credential login
 * authenticates through CredentialLogin. On success it stores the username and password and copies
 * the SSO id and token from user data into the Sync store, under the profile keys SyncSettings
 * reads. The listener is told the outcome on every path.
 */
package com.td.ameritradenationallinc

import android.app.Activity
import android.content.Context
import com.pritelor.integration.linkedin.LinkedInService
import com.selbero.azimov.services.CredentialLogin
import com.selbero.azimov.services.DefaultAccountService
import com.selbero.azimov.services.LoginSource
import com.selbero.azimov.services.Sync
import com.selbero.azimov.ui.OnFinishListener
import com.selbero.azimov.view.toast.ToastBuilder
import com.selbero.azimov.view.toast.ToastStyle
import platform.core.foundation.locator.ServiceLookup
import platform.core.foundation.product.Product
import shared.common.text.Strings

class SocialLoginHandler : DefaultAccountService() {

    private val settings = SyncSettings()

    override fun login(activity: Activity, source: LoginSource, onFinishListener: OnFinishListener) {
        // Sources are matched by their string form, so only one whose toString is exactly
        // "linkedin" takes this branch.
        when (source.toString()) {
            "linkedin" -> {
                val socialService = ServiceLookup.get(
                    Product.getInstance(),
                    LinkedInService::class
                ) as LinkedInService
                socialService.getAuthenticator().login(this, activity, onFinishListener)
            }
            else -> super.login(activity, source, onFinishListener)
        }
    }

    override fun logout(activity: Activity, source: LoginSource?, onFinishListener: OnFinishListener) {
        // A null source gives "null" from toString and goes to the default logout.
        when (source.toString()) {
            "linkedin" -> performLogout(activity, onFinishListener)
            else-> super.logout(activity, source, onFinishListener)
        }
    }

    override fun performLogout(activity: Activity, onFinishListener: OnFinishListener) {
        val socialService = ServiceLookup.get(
            Product.getInstance(),
            LinkedInService::class
        ) as LinkedInService
        socialService.getAuthenticator().logout(this, activity, onFinishListener)
    }

    override fun loginWithCredentials(context: Context, username: String, password: String, onFinishListener: OnFinishListener?) {
        CredentialLogin.authenticate(context, username, password, object : CredentialLogin.Callback {
            override fun onResult(success: Boolean, errorCode: Int) {
                if (success) {
                    storeCredentials(username, password)
                    // The external id and token are read from user data under the configured
                    // profile keys, which default to "original_serial" and "proxy_manual_token".
                    Sync.getStore().put("external_user_id", Sync.getUserData(settings.getSsoIdProfileKey()))
                    Sync.getStore().put("external_token", Sync.getUserData(settings.getSsoTokenProfileKey()))
                }
                // The listener receives the success flag whether true or false; errorCode is not
                // passed on.
                onFinishListener?.onFinish(success)
            }

            override fun onFailure() {
                // On failure a long toast is shown before false is reported.
                ToastBuilder.create().message(Strings.loginFailedMessage())
                    .duration(ToastStyle.Duration.LONG).show()
                onFinishListener?.onFinish(false)
            }
        })
    }

    private fun storeCredentials(username: String, password: String) {
        Sync.getStore().apply {
            put("Sync_username", username)
            put("Sync_password", password)
        }
    }
}
