/*
 * Defines LinkedIn as a product whose version comes from a string resource. Its single feature
 * binds the LinkedInComponent type to an instance built from the context and product config.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import app.core.product.Component
import app.core.product.Feature
import app.core.product.ProductDefinition
import app.core.product.model.ProductConfig

class LinkedInProduct(context: Context, product: ProductConfig) : ProductDefinition {

    override val name: String = "LinkedIn"
    override val version: String = context.getString(R.string.linkedin_version)
    override val features: Array<Feature<out Component>> =
            arrayOf(Feature(LinkedInComponent::class, LinkedInComponent(context, product)))
}
