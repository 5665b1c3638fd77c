/*
 * Mirrors the host fragment's lifecycle callbacks to a section. onBackPressed returns a boolean to
 * the caller.
 */
package com.selbero.azimov.ui;

import android.os.Bundle;

/**
 * Receives the lifecycle of the fragment a section lives in.
 */
public interface FragmentListener {

    void onCreate(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDetach();

    boolean onBackPressed();

    void onSaveInstanceState(Bundle bundle);

    void onViewStateRestored(Bundle bundle);
}
