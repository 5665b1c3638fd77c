/*
 * A frame with two centred children, a vertical message layout and a progress bar, and setState
 * shows one of them. The Builder fills the message layout from the parts it has collected. A new
 * view shows the message, which stays empty until build is called.
 */
package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown in place of missing content. State 0 shows the message (icon, title, subtitle, button)
 * set through the Builder; state 1 shows a progress indicator while content is on its way.
 */
public class EmptyView extends FrameLayout {
    private final LinearLayout message;
    private final ProgressBar progress;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        // Hidden at first, so a new view starts in state 0.
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setState(int state) {
        // Each child shows only for its own value, so any state other than 0 or 1 hides both.
        message.setVisibility(state == 0 ? VISIBLE : GONE);
        progress.setVisibility(state == 1 ? VISIBLE : GONE);
    }

    /** Collects the message parts; build() puts them into the view, replacing earlier ones. */
    public static class Builder {
        /**
         * The view being filled; the nested Builder reaches its private message layout directly.
         */
        private final EmptyView view;
        private String title;
        private String subtitle;
        private Drawable icon;
        private View.OnClickListener buttonListener;
        private String buttonText;

        private Builder(EmptyView view) {
            this.view = view;
        }

        public static Builder create(EmptyView view) {
            return new Builder(view);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setButton(View.OnClickListener listener, String text) {
            this.buttonListener = listener;
            this.buttonText = text;
        }

        /**
         * build leaves the state alone, so after setState(1) the new message stays hidden until
         * setState(0).
         */
        public void build() {
            Context context = view.getContext();
            // Clearing first lets build run again, e.g. after a title change, without stacking old
            // parts.
            view.message.removeAllViews();
            // Parts go in a fixed order: icon, title, subtitle, then button. Any part left null is
            // skipped.
            if (icon != null) {
                ImageView image = new ImageView(context);
                image.setImageDrawable(icon);
                view.message.addView(image);
            }
            if (title != null) {
                TextView text = new TextView(context);
                text.setText(title);
                // 20 sp, the default unit of setTextSize.
                text.setTextSize(20);
                text.setGravity(Gravity.CENTER);
                view.message.addView(text);
            }
            if (subtitle != null) {
                TextView text = new TextView(context);
                text.setText(subtitle);
                text.setGravity(Gravity.CENTER);
                view.message.addView(text);
            }
            // Only the listener decides whether the button appears; its text may be null.
            if (buttonListener != null) {
                Button button = new Button(context);
                button.setText(buttonText);
                button.setOnClickListener(buttonListener);
                view.message.addView(button);
            }
        }
    }
}
