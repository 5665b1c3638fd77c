package app.core.product

/** A part of a product integration, handed to the product inside a [Feature]. */
interface Component
