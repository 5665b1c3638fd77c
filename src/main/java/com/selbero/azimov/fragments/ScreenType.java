/*
 * Tells which of the two panes, master or slave, a screen goes into.
 */
package com.selbero.azimov.fragments;

/**
 * Where a screen shows: the main (master) pane or a detail (slave) pane.
 */
public enum ScreenType {
    MASTER, SLAVE
}
