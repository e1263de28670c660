/*
 * Calls the listener once when it is set, then again every intervalSeconds for as long as the
 * activity is neither finishing nor destroyed, by reposting refreshTask on this view.
 */
package com.app.booster.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import app.util.RiskConfig;

/**
 * <p>自动刷新的广告位：设置刷新监听后立即请求一次，之后在页面显示期间按策略的间隔（秒）再请求</p>
 */
public class AutoRefreshRenderAdView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private Activity activity;
    private int intervalSeconds;
    private OnRefreshListener listener;
    private final Runnable refreshTask = this::refresh;

    public AutoRefreshRenderAdView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void attach(Activity activity, RiskConfig.RiskPolicy policy) {
        this.activity = activity;
        // A null policy gives 0, which means one request and no repeats. Call attach before
        // setOnRefreshListener, because the first request schedules the next one with the interval
        // known at that moment.
        this.intervalSeconds = policy == null ? 0 : policy.intervalSeconds;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        // Clearing the pending task first keeps a single refresh chain when the listener is set
        // again.
        removeCallbacks(refreshTask);
        refresh();
    }

    private void refresh() {
        if (listener == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        listener.onRefresh();
        if (intervalSeconds > 0) {
            // For example, an interval of 30 reposts the task after 30000 ms.
            postDelayed(refreshTask, intervalSeconds * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain once the view leaves the window.
        removeCallbacks(refreshTask);
    }
}
