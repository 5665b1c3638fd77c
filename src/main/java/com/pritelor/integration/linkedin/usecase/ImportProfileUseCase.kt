/*
 * Fetches the member's profile JSON with the stored token, or none when no session is stored; the
 * request runs only when the Single is subscribed, and a thrown error reaches the subscriber.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.LinkedInAccountManager
import com.pritelor.integration.linkedin.LinkedInApi
import io.reactivex.Single
import org.json.JSONObject

/** Reads the member's LinkedIn profile. */
class ImportProfileUseCase(private val api: LinkedInApi, private val accountManager: LinkedInAccountManager) {

    fun execute(): Single<JSONObject> = Single.fromCallable {
        api.profile(accountManager.currentSession()?.token())
    }
}
