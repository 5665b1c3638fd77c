/*
 * Implements ServiceProvider for proxy sign-in: each getter builds a fresh object on every call,
 * the binding from the subclass's current user id and token, and the event source from the API
 * client for the controller's context.
 */
package platform.core.proxy.credentials;

import com.selbero.azimov.Controller;
import com.selbero.azimov.data.ApiClients;
import com.selbero.azimov.data.EventRepository;
import com.selbero.azimov.services.EventSource;
import com.selbero.azimov.services.ServiceRegistry;
import com.selbero.azimov.ui.ServiceProvider;

import config.app.values.AppSettings;

/**
 * Gives dependents the settings, the proxy user's binding (id and token) and the event source.
 */
public abstract class ProxyCredentialsProvider implements ServiceProvider {

    public abstract String getUserId();

    public abstract String getToken();

    @Override
    public AppSettings getSettings() {
        return new AppSettings();
    }

    @Override
    public ServiceRegistry.Binding getServiceBinding() {
        // A token changed by the subclass shows up in the next binding, since nothing is cached.
        return new ServiceRegistry.Binding(getUserId(), getToken());
    }

    @Override
    public EventSource getEventSource() {
        return EventRepository.getEventSource(ApiClients.getClient(Controller.getContext()));
    }
}
