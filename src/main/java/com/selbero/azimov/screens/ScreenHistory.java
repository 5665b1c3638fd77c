package com.selbero.azimov.screens;

/** The history of shown screens. */
public class ScreenHistory {

    /** Listens to the history. */
    public interface Listener {
    }
}
