package com.selbero.azimov.screens;

/** An item that can be marked as a favorite. */
public interface FavoriteItem {
}
