package platform.core.integration.auth.base.identity;

/**
 * Tells who the user is (a service type of the product's registry).
 */
public interface IdentityProvider {
}
