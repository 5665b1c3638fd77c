/*
 * Makes list pieces in code: colour placeholders, spacer and separator rows sized in dp, and
 * section headers through HeaderView. Row views get AbsListView.LayoutParams so a ListView can
 * hold them directly. Every size passes through the private dp helper, which uses the given
 * context's density.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.selbero.azimov.R;

/**
 * Builds the small plain views lists are made of: headers, separators, spacers, placeholders.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    /** What an image shows while it loads. */
    public enum PlaceholderType {
        /**
         * Each constant carries the colour resource its placeholder is filled with.
         */
        GENERIC(R.color.placeholder_generic);

        final int colorRes;

        PlaceholderType(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public static Drawable getPlaceholder(Context context, PlaceholderType type) {
        // A flat ColorDrawable of the type's colour, resolved with no theme.
        return new ColorDrawable(context.getResources().getColor(type.colorRes, null));
    }

    /** An empty row of the given height in dp. */
    public static View createSpacerView(Context context, int heightDp) {
        View spacer = new View(context);
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(context, heightDp)));
        return spacer;
    }

    /** A thin line between rows. */
    public static View createSeparator(Context context) {
        View separator = new View(context);
        separator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(context, 1)));
        separator.setBackgroundResource(R.color.separator);
        return separator;
    }

    /**
     * Rounds dp times density, e.g. 8 dp at density 2.625 is 21 px.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A section header: its title in bold on a plain band. */
    public static class HeaderView {
        private final TextView view;

        /**
         * Private, so headers come only from the create methods.
         */
        private HeaderView(Context context, CharSequence title) {
            view = new TextView(context);
            view.setText(title);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextColor(context.getResources().getColor(R.color.header_text, null));
            view.setBackgroundResource(R.color.header_background);
            // Padding is 8 dp on every side.
            int padding = dp(context, 8);
            view.setPadding(padding, padding, padding, padding);
        }

        public static HeaderView create(Context context, String title) {
            return new HeaderView(context, title);
        }

        public static HeaderView create(Context context, int titleRes) {
            // The title string is resolved once, here, and does not follow later resource changes.
            return new HeaderView(context, context.getString(titleRes));
        }

        /** Names the header for accessibility and UI automation: the action prefix and the title. */
        public void setAction(String action) {
            // Prefix and title are joined with nothing between them, e.g. Open and News give
            // OpenNews, so any space must be in action.
            view.setContentDescription(action + view.getText());
        }

        /**
         * getView and build both return the same TextView; neither makes a new one.
         */
        public View getView() {
            return view;
        }

        public View build() {
            return view;
        }
    }
}
