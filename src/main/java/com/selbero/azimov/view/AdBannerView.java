/*
 * Builds one row per ad, in list order, as children of a ViewFlipper. The flipper shows one child
 * at a time and advances every rotationMillis once start is called. Tapping any row's close button
 * stops rotation, hides the banner and tells the listener.
 */
package com.selbero.azimov.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbero.azimov.R;
import com.selbero.azimov.data.AdItem;
import com.selbero.azimov.details.AdListFragment;

import java.util.ArrayList;

/**
 * A banner showing an event's ads one at a time, moving to the next every rotation interval while
 * started. Each ad has a close button that hides the banner.
 */
public class AdBannerView extends ViewFlipper {

    public interface OnBannerCloseListener {
        void onBannerClose(View callingView);
    }

    public AdBannerView(AdListFragment fragment, ArrayList<AdItem> ads, int rotationMillis, OnBannerCloseListener listener) {
        super(fragment.requireContext());
        setFlipInterval(rotationMillis);
        setBackgroundColor(getResources().getColor(R.color.accent, null));
        // 12 dp truncated to int, e.g. 18 px at density 1.5.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (AdItem ad : ads) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(getContext());
            text.setText(ad.text);
            text.setTextColor(Color.WHITE);
            text.setPadding(pad, pad, pad, pad);
            // Zero width with weight 1 lets the text take the row's spare width, which keeps the
            // close button at the right end.
            row.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView close = new TextView(getContext());
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setPadding(pad, pad, pad, pad);
            // The listener is called on every close tap with no null check, so one must be given.
            close.setOnClickListener(v -> {
                stop();
                setVisibility(GONE);
                listener.onBannerClose(this);
            });
            row.addView(close);
            addView(row);
        }
    }

    public void start() {
        startFlipping();
    }

    public void stop() {
        stopFlipping();
    }
}
