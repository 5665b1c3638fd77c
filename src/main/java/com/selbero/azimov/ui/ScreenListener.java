package com.selbero.azimov.ui;

/** Listens to a screen. */
public interface ScreenListener {
}
