/*
 * Carries a route plus a Bundle of arguments. getArguments returns the live bundle, so callers
 * fill it in place, and setOrigin writes into that same bundle.
 */
package com.selbero.azimov.screen;

import android.os.Bundle;

/**
 * A request to show the screen of a route, with its arguments.
 */
public class ScreenIntent {

    /**
     * setOrigin stores the origin under this key, and a second call overwrites the first.
     */
    public static final String ARG_ORIGIN = "origin";

    private final String route;
    private final Bundle arguments = new Bundle();

    public ScreenIntent(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** Names what the request came from. */
    public void setOrigin(String origin) {
        arguments.putString(ARG_ORIGIN, origin);
    }
}
