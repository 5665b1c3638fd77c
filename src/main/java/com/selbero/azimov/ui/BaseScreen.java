package com.selbero.azimov.ui;

/** A screen the app shows. */
public interface BaseScreen {
}
