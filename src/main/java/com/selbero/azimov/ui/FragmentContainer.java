/*
 * Declares what a fragment host exposes: bottom bar, window token, navigator and fragment manager.
 * The hosted fragment is returned through a WeakReference, and there are setters for visibility
 * and a ScreenListener.
 */
package com.selbero.azimov.ui;

import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.screens.Navigator;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

public interface FragmentContainer {

    public BottomBarView getBottomBar();

    public IBinder getWindowToken();

    public void setVisible(boolean isVisible);

    public Navigator getNavigator();

    public androidx.fragment.app.FragmentManager getFragmentManager();

    public WeakReference<Fragment> getFragmentRef();

    public void setListener(ScreenListener listener);

}
