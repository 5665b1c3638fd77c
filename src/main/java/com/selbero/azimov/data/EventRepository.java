/*
 * Gives callers an EventSource bound to the given WebClient; every call builds a new one.
 */
package com.selbero.azimov.data;

import com.selbero.azimov.services.EventSource;

import platform.core.foundation.web.WebClient;

/**
 * Where the event list comes from.
 */
public class EventRepository {

    public static EventSource getEventSource(WebClient client) {
        return new EventSource(client);
    }
}
