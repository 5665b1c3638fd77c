/*
 * Supplies the IdentityProvider service type bound to one Product, whose reference it keeps for
 * its lifetime.
 */
package platform.core.integration.auth.base.identity;

import platform.core.foundation.product.Product;

/**
 * The identity provider of a product.
 */
public class ProductIdentityProvider implements IdentityProvider {

    private final Product mProduct;

    public ProductIdentityProvider(Product product) {
        mProduct = product;
    }
}
