package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the app context and runs the product set-up at start.
 */
public class Controller extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // PRODUCT SET-UP
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
