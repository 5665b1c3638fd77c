/*
 * Supplies the AuthHandler service type bound to one Product, whose reference it keeps.
 */
package platform.core.integration.auth.base.handlers;

import platform.core.foundation.product.Product;

/**
 * The sign-in handler of a product.
 */
public class ProductAuthHandler implements AuthHandler {

    private final Product mProduct;

    public ProductAuthHandler(Product product) {
        mProduct = product;
    }
}
