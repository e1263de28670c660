/*
 * Tracks ad ids that were shown but not yet clicked. onShow adds an id, isPending checks it and
 * clearPending drops it, each under the class lock.
 */
package app.util;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>已展示、尚未上报点击的广告位（视频类广告的点击只报一次）</p>
 */
public final class AdPending {

    private static final Set<String> pending = new HashSet<>();

    private AdPending() {
    }

    public static synchronized void onShow(String adId) {
        // Showing the same id twice still keeps one entry, so a single clearPending removes it.
        pending.add(adId);
    }

    public static synchronized boolean isPending(String adId) {
        return pending.contains(adId);
    }

    public static synchronized void clearPending(String adId) {
        pending.remove(adId);
    }
}
