/*
 * The outcomes LoginFlow maps the login manager's answer to.
 */
package com.pritelor.integration.linkedin.login

/** How a LinkedIn sign-in ended. */
sealed class LoginResult {
    /** The flow could not be shown: the screen it was started from is closing. */
    object Dismissed : LoginResult()
    /**
     * The sign-in page closed without a successful sign-in.
     */
    object Cancelled : LoginResult()
    class Failed(val message: String?) : LoginResult()
    object Success : LoginResult()
}
