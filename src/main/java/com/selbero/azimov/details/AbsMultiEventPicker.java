/*
 * Shows a pickable list of events, filled from a local cache or by refreshing a remote event
 * source, with a status panel shown in place of the list while loading or when nothing can be
 * shown. On creation it sets up the row click handler, has the subclass fill a fresh merge
 * adapter, and then decides whether to show cached events, fetch new ones, or report failure. The
 * fetch callback marks the cache as fresh and rebuilds the list on the UI thread through
 * showEvents, or switches the status to FAILED. The shared status field drives the panel, and
 * clicked rows pass their view tag, read as a PickerTag, to the pick listener.
 */
package com.selbero.azimov.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.util.EventLoaders;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.util.ViewFactory;
import com.selbero.azimov.util.Network;
import com.selbero.azimov.LoginActivity;
import com.selbero.azimov.multievent.MultiEventListener;
import com.selbero.azimov.multievent.EventPickListener;
import com.selbero.azimov.services.EventSource;
import com.selbero.azimov.ui.EventCallback;
import com.selbero.azimov.data.EventRepository;
import com.selbero.azimov.data.ApiClients;
import com.selbero.azimov.data.cache.CacheManager;
import com.selbero.azimov.data.EventCursorRow;
import com.selbero.azimov.data.PickerTag;

import merge.MergeAdapter;
import config.app.values.AppSettings;

public abstract class AbsMultiEventPicker extends BaseListFragment {

    /**
     * Set in onAttach; until then row clicks are ignored because the click handler checks for
     * null.
     */
    protected EventPickListener listener;
    protected View.OnClickListener itemClickListener;
    /**
     * These three views are looked up in onCreateView, and updateStatusIndicator uses them without
     * null checks.
     */
    protected Button extraButton;
    protected View emptyLayout;
    protected TextView emptyText;
    /**
     * Starts as LOADING; a failed fetch only changes the status to FAILED while it is still
     * LOADING.
     */
    protected Status status = Status.LOADING;

    /**
     * Each call fills a new adapter through the subclass's bindData before applying it, so
     * values from an earlier call are not carried over.
     */
    protected void setup(Context ctx) {
        MergeAdapter data = new MergeAdapter();
        bindData(ctx, data);
        applyData(data);
    }

    @Override
    protected void onCreateContent() {
        // The click handler is created before setup, so it already exists when the subclass's
        // bindData runs.
        initClickListener();
        setup(getActivity());
        loadContent(createDataSource());
    }

    @Override
    protected void onContentResumed() {
        super.onContentResumed();
        // The status may have changed while the fragment was paused, so the panel is redrawn on
        // resume.
        updateStatusIndicator();
    }

    protected EventSource createDataSource() {
        // Subclasses can override this; returning null makes loadContent show local events and
        // skip any fetch.
        return EventRepository.getEventSource(ApiClients.getClient(Controller.getContext()));
    }

    protected void initClickListener() {
        itemClickListener = (View view) -> {
            if (listener != null) {
                // Views with no tag are ignored, so a click never reaches the listener with a null
                // tag.
                PickerTag tag = (PickerTag) view.getTag();
                if (tag != null) {
                    listener.onEventPicked(tag);
                }
            }
        };
    }

    protected void updateStatusIndicator() {
        // getString needs an attached fragment, so nothing is updated while the fragment is not
        // added.
        if (!isAdded()) {
            return;
        }
        try {
            switch (status) {
                case SUCCESS:
                    emptyLayout.setVisibility(View.GONE);
                    extraButton.setVisibility(View.INVISIBLE);
                    break;
                case LOADING:
                    emptyLayout.setVisibility(View.VISIBLE);
                    extraButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(R.string.loading) + "...");
                    break;
                case AUTH_REQUIRED:
                    emptyLayout.setVisibility(View.VISIBLE);
                    extraButton.setVisibility(View.VISIBLE);
                    extraButton.setText(getString(R.string.login).toUpperCase());
                    // A new click handler is set each time this state is shown, replacing any
                    // earlier one.
                    extraButton.setOnClickListener((view) -> {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    });
                    emptyText.setText(getString(R.string.multievent_picker_authentication_required));
                    break;
                case FAILED:
                    emptyLayout.setVisibility(View.VISIBLE);
                    extraButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(R.string.multievent_picker_update_error_msg));
                    break;
                case EMPTY:
                    emptyLayout.setVisibility(View.VISIBLE);
                    extraButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(R.string.multievent_picker_empty_msg));
                    break;
                case LOC_WAIT:
                    emptyLayout.setVisibility(View.VISIBLE);
                    extraButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(R.string.multievent_picker_location_wait));
                    break;
            }
        } catch (IllegalStateException ex) {
            // getString throws IllegalStateException when the fragment is not attached to a
            // context; this is logged and the panel is left as it was.
            Logger.error("com.selbero.azimov.fragments.AbsMultiEventPicker_F", "updateStatusIndicator", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment framework adds it.
        View view = inflater.inflate(R.layout.multieventpicker, container, false);

        extraButton = view.findViewById(R.id.extra_button);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyText = view.findViewById(R.id.empty_text);

        return view;
    }

    protected void loadContent(EventSource ds) {
        Context ctx = Controller.getContext();
        if (ds == null) {
            showEvents(ctx);
        } else {
            String id = ds.getId();
            // network detection
            if (!Network.isConnected()) {
                // we cant find remote cache, set status to error
                if (!CacheManager.getInstance(ctx).isCached(id)) {
                    status = Status.FAILED;
                    updateStatusIndicator();
                } else {
                    showEvents(ctx);
                }
            } else {
                // first, show cached events immediately
                if (CacheManager.getInstance(ctx).isCached(id)) {
                    showEvents(ctx);
                }
                // now, trigger an update, if we need to
                if (CacheManager.getInstance(ctx).needsRefresh(id)) {
                    fetchEvents(ds);
                }
            }
        }
    }

    protected void fetchEvents(EventSource ds) {
        if (ds == null) {
            return;
        }

        // The callback may be called off the UI thread, so every UI change below is posted with
        // runOnUiThread.
        EventCallback cb = (success, msg, extra) -> {
            if (success) {
                // grab the application context
                Context ctx = Controller.getContext();
                if (ctx == null) {
                    return;
                }

                // The message is shown before the detachment checks, so it appears even if the
                // fragment is gone.
                showMessage(ctx, msg);

                // store that we have a remote set
                CacheManager.getInstance(ctx).setCached(ds.getId(), (AppSettings.multiEventCacheMinutes() * 60));

                // fragment is detached
                if (isDetached()) {
                    return;
                }
                // activity is null
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // refresh on the UI thread
                activity.runOnUiThread(() -> {
                    // the rebuild gets the application context
                    showEvents(activity.getApplicationContext());
                });
            } else {
                // fragment is detached
                if (isDetached()) {
                    return;
                }
                // activity is null
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(() -> {
                    // Only a LOADING status becomes FAILED, so any other status set earlier is
                    // kept.
                    if (status == Status.LOADING) {
                        status = Status.FAILED;
                        updateStatusIndicator();
                    }
                });
            }
        };
        // The callback is set before refresh so that the result of this refresh is delivered to
        // it.
        ds.setCallback(cb);
        ds.refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new listener is built for the activity on each attach.
        listener = new MultiEventListener(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader always comes from the application context, whatever id or arguments are
        // passed.
        return EventLoaders.create(Controller.getContext());
    }

    /**
     * Called from the fetch callback, possibly off the UI thread, with the message that came back
     * with a successful refresh.
     */
    public abstract void showMessage(Context ctx, String msg);

    /**
     * Called both directly and from the fetch callback, where it runs on the UI thread with the
     * application context.
     */
    public abstract void showEvents(Context ctx);

    /**
     * Called once per setup with a new, empty adapter, which is then applied to the list.
     */
    public abstract void bindData(Context ctx, MergeAdapter adapter);

    public static enum Status {
        LOADING, AUTH_REQUIRED, FAILED, EMPTY, LOC_WAIT, Page, SUCCESS
    }

    /**
     * Binds event cursor rows to item views and can show a header above the first row only.
     */
    protected static class EventAdapter extends ResourceCursorAdapter {

        private String headerTitle;
        private View.OnClickListener clickListener;

        public EventAdapter(Context ctx, int layout, String headerTitle, Cursor cursor, View.OnClickListener clickListener) {
            // Uses the four-argument constructor and then adds the header title; without a title
            // no header is shown.
            this(ctx, layout, cursor, clickListener);
            this.headerTitle = headerTitle;
        }

        public EventAdapter(Context ctx, int layout, Cursor cursor, View.OnClickListener clickListener) {
            // Passing true turns on the adapter's auto-requery behaviour.
            super(ctx, layout, cursor, true);
            this.clickListener = clickListener;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            EventCursorRow row = new EventCursorRow(cursor);

            // setup tag
            view.setTag(row);

            // forward clicks to the picker listener
            view.setOnClickListener(clickListener);

            // thumbnail image
            ImageView imageView = view.findViewById(R.id.thumbnail);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.ImageRequest imageRequest = ImageLoader.ImageRequest.of(imageView, row.getImageUrl());
            // A generic placeholder is shown until the image from the row's URL has loaded.
            imageRequest.setPlaceholder(ViewFactory.getPlaceholder(context, ViewFactory.PlaceholderType.GENERIC));
            imageRequest.start();

            // title
            TextView titleText = view.findViewById(R.id.title);
            titleText.setText(row.toString());

            LinearLayout layout = view.findViewById(R.id.header_layout);
            if (layout != null) {
                // Item views are reused, so header views left from an earlier binding are cleared
                // first.
                layout.removeAllViews();
                // header only on the first item, when a title is set
                if (cursor.getPosition() == 0 && !TextUtils.isEmpty(headerTitle)) {
                    ViewFactory.HeaderView headerView = ViewFactory.HeaderView.create(context, headerTitle);
                    // set the header action
                    headerView.setAction("multievent_");
                    layout.addView(headerView.getView(), new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }
}
