/*
 * Extends the base connection setup with the proxy headers: apply runs the base config, then, only
 * while ProxyLoginConfig reports the proxy on, asks the interceptor to add the user id and token
 * that subclasses supply.
 */
package platform.core.proxy.connection;

import com.selbero.azimov.services.ConnectionConfig;

import java.net.HttpURLConnection;

import platform.core.proxy.config.ProxyLoginConfig;
import platform.core.proxy.interceptor.ProxyHeaderInterceptor;

/**
 * A connection config that, while the proxy is on, sends the proxy user's id and token too.
 */
public abstract class ProxyConnectionConfig extends ConnectionConfig {

    private final ProxyLoginConfig mConfig;
    private final ProxyHeaderInterceptor mInterceptor;

    public ProxyConnectionConfig(ProxyLoginConfig config, ProxyHeaderInterceptor interceptor) {
        mConfig = config;
        mInterceptor = interceptor;
    }

    public abstract String getUserId();

    public abstract String getToken();

    @Override
    public void apply(HttpURLConnection connection) {
        super.apply(connection);
        if (mConfig.isProxyEnabled()) {
            // The subclass getters are called on each proxied request, so a changed token is sent
            // from the next request on.
            mInterceptor.intercept(connection, getUserId(), getToken());
        }
    }
}
