/*
 * Fetches the member's photos as a JSON object and turns its top-level keys into a map of string
 * values.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.LinkedInAccountManager
import com.pritelor.integration.linkedin.LinkedInApi
import io.reactivex.Single

/** Reads the member's LinkedIn photos: photo size name to image URL. */
class ImportPhotoUseCase(private val api: LinkedInApi, private val accountManager: LinkedInAccountManager) {

    /**
     * fromCallable defers the blocking request until subscription; with no stored session the
     * request goes without a token.
     */
    fun execute(): Single<Map<String, String>> = Single.fromCallable {
        val photos = api.photos(accountManager.currentSession()?.token())
        photos.keys().asSequence().associateWith { photos.getString(it) }
    }
}
