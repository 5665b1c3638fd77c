package com.selbero.azimov.fragments;

/** Identifies a screen. */
public class ScreenId {
}
