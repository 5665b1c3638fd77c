/*
 * Turns a path action into navigation: MainActivity opens the path using the controller's context
 * and a null third argument.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.action.PathAction;

/**
 * Carries out actions: a path action opens the screen of its path.
 */
public class ActionDispatcher {

    public static void dispatch(PathAction action) {
        MainActivity.open(Controller.getContext(), action.getPath(), null);
    }
}
