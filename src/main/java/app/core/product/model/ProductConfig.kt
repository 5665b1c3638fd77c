package app.core.product.model

/** The product an integration is set up for (the key its services are registered under). */
interface ProductConfig
