package platform.core.integration.auth.base.handlers;

/**
 * The product's sign-in handler (a service type of the product's registry).
 */
public interface AuthHandler {
}
