/*
 * Lets Kotlin callers look up a product service by KClass: the type is converted to its Java class
 * and passed to Product.getService, so the same lookup rules apply.
 */
package platform.core.foundation.locator;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import platform.core.foundation.product.Product;

/**
 * Finds the services a product registered.
 */
public final class ServiceLookup {

    private ServiceLookup() {
    }

    public static Object get(Product product, KClass<?> type) {
        return product.getService(JvmClassMappingKt.getJavaClass(type));
    }
}
