/*
 * An integration's name, version and the typed components it contributes to the product.
 */
package app.core.product

/** An integration added to the product: its name, version and the features it brings. */
interface ProductDefinition {
    val name: String
    val version: String
    val features: Array<Feature<out Component>>
}
