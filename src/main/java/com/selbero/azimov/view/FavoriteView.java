package com.selbero.azimov.view;

/** A view that shows whether an item is a favorite. */
public interface FavoriteView {
}
