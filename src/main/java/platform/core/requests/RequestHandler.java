package platform.core.requests;

/**
 * The product's handler of backend requests (a service type of the product's registry).
 */
public interface RequestHandler {
}
