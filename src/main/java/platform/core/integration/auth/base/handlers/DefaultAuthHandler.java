package platform.core.integration.auth.base.handlers;

/**
 * The sign-in handler used until the product registers its own.
 */
public class DefaultAuthHandler implements AuthHandler {
}
