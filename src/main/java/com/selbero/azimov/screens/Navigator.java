package com.selbero.azimov.screens;

/**
 * What a screen shows (see model.Attendee).
 */
public interface Navigator {
}
