/*
 * Builds the LinkedIn integration's objects once, sharing one LinkedInApi and one
 * LinkedInAccountManager between the login manager and the use cases, and on construction
 * registers itself with the product as its LinkedInService. The login page finds it through that
 * registration and casts it back to this class.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import app.core.product.Component
import app.core.product.model.ProductConfig
import com.pritelor.integration.linkedin.usecase.ImportPhotoUseCase
import com.pritelor.integration.linkedin.usecase.ImportProfileUseCase

/** The LinkedIn integration's parts; registers itself as the product's LinkedInService. */
class LinkedInComponent(context: Context, product: ProductConfig) : Component, LinkedInService {

    private val api = LinkedInApi()
    private val accountManager = LinkedInAccountManager(context, api)
    private val loginManager = LinkedInLoginManager(accountManager)
    private val importer = LinkedInImporter(this)

    init {
        product.registerService(LinkedInService::class.java, this)
    }

    /**
     * Each call makes a new use case, but all share the same API client and stored session.
     */
    fun importPhotoUseCase() = ImportPhotoUseCase(api, accountManager)

    fun importProfileUseCase() = ImportProfileUseCase(api, accountManager)

    fun loginManager() = loginManager

    fun accountManager() = accountManager

    fun importer() = importer

    override fun getAuthenticator() = LinkedInAuthenticator(importer)
}
