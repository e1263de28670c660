/*
 * Keeps two separate request gates. startRefresh and requestLoadMore each fire their callback only
 * when enabled, when a callback is set and when no request of that kind is pending. The matching
 * finish call reopens the gate. A refresh is triggered from onInterceptTouchEvent by a downward
 * drag; load-more comes only from outside callers.
 */
package common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The pull-to-refresh frame of a news list: pulling its list down from the top asks for a refresh; the
 * list's end asks for more through {@link #requestLoadMore()}. Each request waits for its finish call.
 */
public class RefreshLayoutHandle extends FrameLayout {

    private final int pullDistance;
    private RefreshCallback refreshCallback;
    private LoadMoreCallback loadMoreCallback;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Set when a request fires and cleared only by the matching finish call; until then every
     * further request of that kind is dropped.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public RefreshLayoutHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four touch slops: with a slop of 8 px, a drag must pass 32 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void startRefresh() {
        if (refreshEnabled && !refreshing && refreshCallback != null) {
            refreshing = true;
            refreshCallback.onRefresh(this);
        }
    }

    public void requestLoadMore() {
        if (loadMoreEnabled && !loadingMore && loadMoreCallback != null) {
            loadingMore = true;
            loadMoreCallback.onLoadMore(this);
        }
    }

    /**
     * Checks no state, so calling it with no refresh pending is harmless.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > pullDistance) {
            // The first child is taken to be the list.
            View list = getChildCount() > 0 ? getChildAt(0) : null;
            // canScrollVertically(-1) is false when the list is at its top. With no child, any
            // pull refreshes.
            if (list == null || !list.canScrollVertically(-1)) {
                // This runs on every MOVE past the threshold, but the refreshing flag drops the
                // repeats until finishRefresh.
                startRefresh();
            }
        }
        // Defers to the default, so the list still receives the drag; the gesture is only watched
        // here.
        return super.onInterceptTouchEvent(ev);
    }
}
