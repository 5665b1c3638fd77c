package com.selbero.azimov.model;

import com.selbero.azimov.Controller;

/**
 * Gives the local event database.
 */
public final class DatabaseProvider {

    private static AppDatabase sDatabase;

    private DatabaseProvider() {
    }

    public static synchronized AppDatabase getDatabase() {
        if (sDatabase == null && Controller.getContext() != null) {
            sDatabase = new AppDatabase(Controller.getContext());
        }
        return sDatabase;
    }
}
