package com.selbero.azimov.fragments;

/** The dialog that edits a favorite. */
public class FavoriteDialog {
}
