/*
 * Turns a view's scroll-changed callbacks into scrolling signals. Each real change of position
 * reports true and restarts a timer on the main looper. When that timer runs out, it reports
 * false. The constructor registers with the view tree observer, and stop cancels any pending false
 * and unregisters.
 */
package shared.core.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tracks scroll changes of a view: reports scrolling when its scroll position moves and idle once
 * it has stayed put for a moment.
 */
public class ScrollTracker {

    /** Told when scrolling starts (true) and ends (false). */
    public interface Listener {
        void onScrollingChanged(boolean isScrolling);
    }

    private static final long IDLE_MILLIS = 150;

    private final View view;
    private final Listener listener;
    private final Handler handler;
    private final Runnable idle;
    private final ViewTreeObserver.OnScrollChangedListener onScroll;
    private int lastX;
    private int lastY;

    public ScrollTracker(View view, Context context, Listener listener) {
        this.view = view;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.idle = () -> listener.onScrollingChanged(false);
        lastX = view.getScrollX();
        lastY = view.getScrollY();
        onScroll = () -> {
            // The observer fires for scrolls anywhere in the tree, so only a change in this view's
            // own offsets counts. Example: moving from (0,0) to (0,30) reports true, and events 50
            // ms apart keep pushing the false back until 150 ms pass with no movement.
            if (view.getScrollX() != lastX || view.getScrollY() != lastY) {
                lastX = view.getScrollX();
                lastY = view.getScrollY();
                listener.onScrollingChanged(true);
                handler.removeCallbacks(idle);
                handler.postDelayed(idle, IDLE_MILLIS);
            }
        };
        view.getViewTreeObserver().addOnScrollChangedListener(onScroll);
    }

    public void stop() {
        handler.removeCallbacks(idle);
        // A ViewTreeObserver that is no longer alive throws if used, so unregistering is skipped
        // in that case.
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnScrollChangedListener(onScroll);
        }
    }
}
