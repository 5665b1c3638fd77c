/*
 * Shows the fragment_empty layout and, only when the ARG_EMPTY_TEXT argument is present, builds
 * its empty view with that text as the title and sets state 0.
 */
package com.selbero.azimov.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.R;
import com.selbero.azimov.view.emptyview.EmptyView;

public class EmptyStateFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking for the key first means a fragment created without arguments keeps the layout's
        // inflated empty view untouched.
        if (getArguments() != null && getArguments().containsKey("ARG_EMPTY_TEXT")) {
            EmptyView emptyView = getView().findViewById(R.id.ev_empty);
            String title = getArguments().getString("ARG_EMPTY_TEXT");
            EmptyView.Builder builder = EmptyView.Builder.create(emptyView);
            builder.setTitle(title);
            builder.build();
            emptyView.setState(0);
        }
    }
}
