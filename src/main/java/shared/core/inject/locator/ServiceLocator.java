/*
 * Keeps one process-wide map from a class to its registered instance. Registering a class again
 * replaces the old instance, and both calls lock the same monitor.
 */
package shared.core.inject.locator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services the program registers, by type.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
