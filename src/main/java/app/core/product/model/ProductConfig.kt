/*
 * The product's registry, where an integration stores each service it offers under its class.
 */
package app.core.product.model

/** The product an integration is set up for, which keeps the services the integration offers. */
interface ProductConfig {
    fun <T> registerService(type: Class<T>, service: T)
}
