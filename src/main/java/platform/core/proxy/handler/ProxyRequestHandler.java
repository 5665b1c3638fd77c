package platform.core.proxy.handler;

import platform.core.requests.RequestHandler;

/**
 * The request handler of a product whose backend requests may go through the login proxy.
 */
public class ProxyRequestHandler implements RequestHandler {
}
