/*
 * Holds no state and cannot be created; it only nests Binding, an immutable pair of user id and
 * token for the services.
 */
package com.selbero.azimov.services;

/**
 * Binds the app's services to a user.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    /** The user (id and token) the services run for. */
    public static final class Binding {
        public final String userId;
        public final String token;

        public Binding(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }
}
