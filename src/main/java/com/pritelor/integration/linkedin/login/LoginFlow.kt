/*
 * Reports how a LinkedIn sign-in ended by subscribing to the login manager's login result and
 * mapping it to a LoginResult. A true result becomes Success only if the manager also reports
 * being logged in, else Failed; false becomes Cancelled. A finishing activity gets Dismissed at
 * once, with no subscription made.
 */
package com.pritelor.integration.linkedin.login

import android.app.Activity
import com.pritelor.integration.linkedin.LinkedInComponent

/** Opens the LinkedIn sign-in page and tells how the sign-in ended. */
class LoginFlow(private val component: LinkedInComponent) {

    fun run(activity: Activity, onResult: (LoginResult) -> Unit) {
        if (activity.isFinishing) {
            onResult(LoginResult.Dismissed)
            return
        }
        val loginManager = component.loginManager()
        loginManager.awaitLoggedIn().subscribe { loggedIn ->
            onResult(when {
                !loggedIn -> LoginResult.Cancelled
                // The page said yes, but only a live session counts.
                loginManager.isLoggedIn() -> LoginResult.Success
                else -> LoginResult.Failed("LinkedIn gave no valid session")
            })
        }
    }
}
