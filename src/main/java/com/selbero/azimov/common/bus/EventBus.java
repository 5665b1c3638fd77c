/*
 * Static facade over BusProvider's single Otto bus, so callers can register, unregister and post
 * without holding the bus. Every subscriber registered here receives posts from every caller of
 * the same bus.
 */
package com.selbero.azimov.common.bus;

import com.selbero.azimov.bus.BusProvider;
import com.squareup.otto.Bus;

/**
 * Static access to the app's one event bus.
 */
public final class EventBus {

    private EventBus() {
    }

    public static Bus getInstance() {
        return BusProvider.bus;
    }

    public static void register(Object subscriber) {
        BusProvider.bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BusProvider.bus.unregister(subscriber);
    }

    public static void post(Object event) {
        BusProvider.bus.post(event);
    }
}
