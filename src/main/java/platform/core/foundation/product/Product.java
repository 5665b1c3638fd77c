/*
 * Keeps one process-wide product and its service registry: a map from type to service, filled by
 * registerService and by each integration's features, and read by getService. All registry methods
 * synchronize on the product, and getIntegrations hands out a copy so callers cannot change the
 * product's list.
 */
package platform.core.foundation.product;

import app.core.product.Component;
import app.core.product.Feature;
import app.core.product.ProductDefinition;

import com.selbero.azimov.data.PickerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;

/**
 * The running product: the services and integrations it registered at start.
 */
public abstract class Product {

    private static Product sInstance;

    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private final List<ProductDefinition> mIntegrations = new ArrayList<>();

    public static Product getInstance() {
        return sInstance;
    }

    protected static void setInstance(Product product) {
        sInstance = product;
    }

    /** A later registration under the same type replaces the earlier one. */
    public synchronized <T> void registerService(Class<T> type, T service) {
        mServices.put(type, service);
    }

    /** Adds an integration; each of its features' components is registered under its type. */
    public synchronized void addIntegration(ProductDefinition integration) {
        mIntegrations.add(integration);
        for (Feature<? extends Component> feature : integration.getFeatures()) {
            // A feature's component replaces whatever was registered under that type before, and a
            // later registerService for the type replaces it in turn.
            mServices.put(JvmClassMappingKt.getJavaClass(feature.getType()), feature.getComponent());
        }
    }

    public synchronized List<ProductDefinition> getIntegrations() {
        return new ArrayList<>(mIntegrations);
    }

    /** The service registered under the type, else the first registered one that is one; null if none. */
    public synchronized Object getService(Class<?> type) {
        Object service = mServices.get(type);
        // A type mapped to null also ends up here. Example: with only a ProductAuthHandler
        // registered under its own class, a lookup of AuthHandler.class finds it through
        // isInstance; the scan visits values in the HashMap's iteration order.
        if (service == null) {
            for (Object candidate : mServices.values()) {
                if (type.isInstance(candidate)) {
                    return candidate;
                }
            }
        }
        return service;
    }

    /** Takes the picked event's values (its settings). */
    public abstract void injectPidValues(PickerTag pid);
}
