package com.selbero.azimov.ui;

/** Listens to selection changes. */
public interface SelectionListener {
}
