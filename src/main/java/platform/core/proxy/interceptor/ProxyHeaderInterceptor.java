/*
 * Adds four proxy headers to a connection, but only when its URL starts with the WebClient's
 * current base URL, so requests to other hosts carry no user token.
 */
package platform.core.proxy.interceptor;

import java.net.HttpURLConnection;

import platform.core.device.DeviceInfo;
import platform.core.foundation.product.ProductEnvironment;
import platform.core.foundation.web.WebClient;

/**
 * Adds the proxy headers (user id, token, device and app) to requests to the backend only.
 */
public class ProxyHeaderInterceptor {

    private final ProductEnvironment mEnvironment;
    private final WebClient mWebClient;
    private final DeviceInfo mDeviceInfo;

    public ProxyHeaderInterceptor(ProductEnvironment environment, WebClient webClient,
            DeviceInfo deviceInfo) {
        mEnvironment = environment;
        mWebClient = webClient;
        mDeviceInfo = deviceInfo;
    }

    public void intercept(HttpURLConnection connection, String userId, String token) {
        // The prefix is read on every call, so a changed backend setting takes effect at once.
        if (!connection.getURL().toString().startsWith(mWebClient.getBaseUrl())) {
            return;
        }
        connection.setRequestProperty("X-Proxy-User-Id", userId);
        connection.setRequestProperty("X-Proxy-Token", token);
        // getDeviceId may create and store the id on first use; all these headers must be set
        // before the connection connects.
        connection.setRequestProperty("X-Device-Id", mDeviceInfo.getDeviceId());
        connection.setRequestProperty("X-App-Id", mEnvironment.getAppId());
    }
}
