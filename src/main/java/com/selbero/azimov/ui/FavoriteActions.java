/*
 * Declares how a favorite view behaves: a key identifies the favorite, and createClickListener
 * builds the click handler from a FragmentManager and the view. createDialog builds a
 * FavoriteDialog that reports through EnabledListener. Queries expose the favorite, visible and
 * enabled state, the icon, the label and the action dispatcher.
 */
package com.selbero.azimov.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selbero.azimov.util.ActionDispatcher;
import com.selbero.azimov.fragments.FavoriteDialog;
import com.selbero.azimov.screens.FavoriteItem;
import com.selbero.azimov.view.FavoriteView;

/**
 * The actions when clicking on a favorite view
 */
public interface FavoriteActions {

    // setters

    public void setActionListener(ActionListener listener);

    public void setFavoriteKey(String key);

    // Actions

    public View.OnClickListener createClickListener(final androidx.fragment.app.FragmentManager fragmentManager, final FavoriteView favoriteView);

    public boolean isFavorite();

    public boolean isVisible();

    public boolean isEnabled();

    public FavoriteDialog getDialog();

    public FavoriteDialog createDialog(EnabledListener listener, Activity activity, final int theme);

    public Drawable getIcon();

    public String getLabelText();

    public ActionDispatcher getDispatcher();

    public void bindFavorite(final FavoriteItem favoriteItem, final FavoriteView favoriteView);

    public String getFavoriteKey();

    // interfaces

    public interface ActionListener {

        /**
         * No-argument callback, registered through setActionListener.
         */
        public void onAction();

    }

    public interface EnabledListener {

        /**
         * Receives the new enabled flag; the listener is passed into createDialog.
         */
        public void onEnabledChanged(boolean isEnabled);

    }

}
