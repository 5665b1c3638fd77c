/*
 * Adapts the LinkedIn importer to the app's sign-in and sign-out callbacks: login runs the profile
 * import and reports success only when its result equals true, so null or false both report
 * failure, and logout resets the importer and always reports success.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import com.selbero.azimov.services.AccountService
import com.selbero.azimov.ui.OnFinishListener

/** Signs the attendee in with LinkedIn, filling their profile from it, and out of LinkedIn again. */
class LinkedInAuthenticator(private val importer: LinkedInImporter) {

    fun login(accountService: AccountService, activity: Activity, listener: OnFinishListener) {
        importer.importProfile(accountService, activity,
                com.selbero.azimov.listener.OnFinishListener { listener.onFinish(it == true) })
    }

    fun logout(accountService: AccountService, activity: Activity, listener: OnFinishListener) {
        importer.reset()
        listener.onFinish(true)
    }
}
