/*
 * Holds the path an action opens; the path is fixed at construction.
 */
package com.selbero.azimov.action;

/**
 * An action that opens the screen of a path.
 */
public class PathAction {

    private final String path;

    public PathAction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
