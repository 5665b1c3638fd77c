/*
 * Opens a screen by passing the ScreenIntent's route and arguments, with the context from
 * Controller, to MainActivity.open.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.screen.ScreenIntent;

/**
 * Routes screen requests to MainActivity.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void navigate(ScreenIntent intent) {
        MainActivity.open(Controller.getContext(), intent.getRoute(), intent.getArguments());
    }
}
