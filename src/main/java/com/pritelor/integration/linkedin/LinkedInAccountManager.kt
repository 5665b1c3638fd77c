/*
 * Keeps the LinkedIn token and expiry in a private preferences store named "linkedin", filled by
 * signIn through LinkedInApi, read back by currentSession and wiped by clear. A session counts as
 * present while the expiry key exists.
 */
package com.pritelor.integration.linkedin

import android.content.Context

/** Keeps the signed-in LinkedIn session across app starts. */
open class LinkedInAccountManager(context: Context, private val api: LinkedInApi) {

    private val prefs = context.getSharedPreferences("linkedin", Context.MODE_PRIVATE)

    /**
     * Presence is tested on the expiry key alone, so a stored expiry with no token gives a session
     * whose token is null; the expiry is not compared with the clock here.
     */
    open fun currentSession(): LinkedInSession? =
            if (prefs.contains(KEY_EXPIRY)) LinkedInSession(prefs.getString(KEY_TOKEN, null), prefs.getLong(KEY_EXPIRY, 0)) else null

    /** Signs in on LinkedIn and keeps the session; throws with LinkedIn's message when refused. */
    fun signIn(username: String, password: String) {
        // If the API call throws, nothing is written and any earlier session stays stored.
        val session = api.signIn(username, password)
        prefs.edit().putString(KEY_TOKEN, session.token()).putLong(KEY_EXPIRY, session.expiry()).commit()
    }

    /** Forgets the session, then runs [onCleared] if given. */
    fun clear(onCleared: Runnable?) {
        prefs.edit().clear().commit()
        onCleared?.run()
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_EXPIRY = "expiry"
    }
}
