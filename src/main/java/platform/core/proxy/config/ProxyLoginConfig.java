/*
 * Reads three boolean settings on every call; the details and credentials switches only count
 * while the main proxy switch is on.
 */
package platform.core.proxy.config;

import com.selbero.azimov.Settings;

/**
 * Whether the login proxy is on (the picked event's auth source turns it on), and whether
 * details and credentials also go through it (settings).
 */
public class ProxyLoginConfig {

    public boolean isProxyEnabled() {
        return Settings.getBoolean("CONFIG_eventbase_login_with_proxy_enabled", false);
    }

    public boolean isProxyDetailsEnabled() {
        // Example: the details switch on with the proxy switch off returns false, and the second
        // setting is not read.
        return isProxyEnabled() && Settings.getBoolean("CONFIG_proxy_details_enabled", false);
    }

    public boolean isProxyCredentialsEnabled() {
        return isProxyEnabled() && Settings.getBoolean("CONFIG_proxy_credentials_enabled", false);
    }
}
