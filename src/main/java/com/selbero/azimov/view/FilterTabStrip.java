package com.selbero.azimov.view;

/** A strip of filter tabs. */
public interface FilterTabStrip {
}
