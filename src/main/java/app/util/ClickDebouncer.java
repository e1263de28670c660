package app.util;

import android.os.SystemClock;
import android.view.View;

/** Tells a repeated tap on the same view within a short time, so a screen acts on the first only. */
public final class ClickDebouncer {

    static final long MIN_INTERVAL_MS = 500;

    private static int lastViewId = View.NO_ID;
    private static long lastClickTime;

    private ClickDebouncer() {
    }

    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < MIN_INTERVAL_MS;
        lastViewId = id;
        lastClickTime = now;
        return fast;
    }
}
