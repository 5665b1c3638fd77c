/*
 * Hands out one AppDatabase per application context and replaces it whenever Controller reports a
 * different context object. The method is synchronized, so two threads cannot both create an
 * instance.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * Gives the local event database.
 */
public final class DatabaseProvider {

    private static AppDatabase sDatabase;
    private static Context sContext;

    private DatabaseProvider() {
    }

    public static synchronized AppDatabase getDatabase() {
        // A new application context (a fresh start) gets its own database.
        if (Controller.getContext() != null && sContext != Controller.getContext()) {
            sContext = Controller.getContext();
            sDatabase = new AppDatabase(sContext);
        }
        return sDatabase;
    }
}
