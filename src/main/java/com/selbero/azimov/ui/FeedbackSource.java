/*
 * Declares a feedback toggle with visible and enabled queries and a single change listener that
 * can be set and read.
 */
package com.selbero.azimov.ui;

import org.json.JSONArray;

/**
 * A feedback source for fragments.
 */
public interface FeedbackSource {

    public void setFeedbackEnabled(boolean feedbackEnabled);

    public void setFeedbackChangeListener(FeedbackSource.FeedbackChangeListener listener);

    public boolean isFeedbackVisible();

    public boolean isFeedbackEnabled();

    public FeedbackChangeListener getFeedbackChangeListener();

    public interface FeedbackChangeListener {

        /**
         * Receives the enabled flag together with a JSONArray of feature keys.
         */
        public void onFeedbackChanged(boolean isEnabled, JSONArray featureKeys);

    }

}
