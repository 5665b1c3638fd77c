package com.selbero.azimov.data;

import com.selbero.azimov.services.EventSource;

/**
 * Where the event list comes from.
 */
public class EventRepository {

    public static EventSource getEventSource(ApiClients client) {
        return new EventSource(client);
    }
}
