/*
 * Android application class: on start it stores the application context in a static field, then
 * sets up the product and registers the details and personal-time services. Static helpers such as
 * Settings and AppSession read that context, so before onCreate they see null.
 */
package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

import com.td.ameritradenationallinc.ProductCustom;

import personal.time.PersonalTimeModule;
import shared.core.details.DetailsService;
import shared.core.inject.locator.ServiceLocator;

/**
 * The application: keeps the app context and runs the product set-up at start.
 */
public class Controller extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, since the product set-up receives this context and the later steps may
        // read Settings, which needs it.
        sContext = getApplicationContext();
        new ProductCustom(sContext).setUp();
        ServiceLocator.getInstance().register(DetailsService.class, new DetailsService());
        PersonalTimeModule.register();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
