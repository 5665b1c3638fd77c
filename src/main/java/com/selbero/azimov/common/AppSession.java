/*
 * One session object tied to the app context: getCurrent drops it while Controller has no context
 * and makes a new one once the context is back. Being synchronized, concurrent callers get the
 * same instance.
 */
package com.selbero.azimov.common;

import com.selbero.azimov.Controller;

/**
 * The running app's session; there is none before the app has started or once it is gone.
 */
public final class AppSession {

    private static AppSession current;

    private AppSession() {
    }

    public static synchronized AppSession getCurrent() {
        if (Controller.getAppContext() == null) {
            current = null;
        } else if (current == null) {
            current = new AppSession();
        }
        return current;
    }
}
