/*
 * Declares access to app settings, a service registry binding and an event source for dependent
 * code.
 */
package com.selbero.azimov.ui;

import com.selbero.azimov.services.EventSource;
import config.app.values.AppSettings;
import com.selbero.azimov.services.ServiceRegistry;

/**
 * A service provider for downstream dependencies.
 */
public interface ServiceProvider {

    public AppSettings getSettings();

    public ServiceRegistry.Binding getServiceBinding();

    public EventSource getEventSource();
}
