/*
 * Describes the user-accounts integration for the product's list: a fixed name, the app's
 * installed version name (empty when the package has none), and no features.
 */
package platform.core.integration.auth.client.users

import android.content.Context
import app.core.product.Component
import app.core.product.Feature
import app.core.product.ProductDefinition
import app.core.product.model.ProductConfig

/** The integration of the app's own user accounts; their services are the product's own. */
class UserIntegration(context: Context, product: ProductConfig) : ProductDefinition {

    override val name: String = "Users"
    override val version: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    /**
     * With no features, Product.addIntegration registers no services for this integration.
     */
    override val features: Array<Feature<out Component>> = emptyArray()
}
