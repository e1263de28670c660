/*
 * Writes each ad event as one debug log line under the AdTracker tag: the event name, then every
 * argument in call order, each after a space.
 */
package app.util;

import android.util.Log;

/**
 * The ad layer's events (request, prepare, load, show, click, failure). They are reported to no
 * server here: each is written to the log.
 */
public final class AdTracker {

    private static final String TAG = "AdTracker";

    private AdTracker() {
    }

    /**
     * Each part goes through StringBuilder.append(Object), so a null prints as "null". For
     * example, log("click", "p1", null, "native") writes "click p1 null native".
     */
    private static void log(String event, Object... parts) {
        StringBuilder sb = new StringBuilder(event);
        for (Object part : parts) {
            sb.append(' ').append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void trackRequest(String placeId, String placeName, String adType, boolean show) {
        log("request", placeId, placeName, adType, show);
    }

    public static void trackPrepare(String placeId, String placeName, String adType, boolean show, int refreshes) {
        log("prepare", placeId, placeName, adType, show, refreshes);
    }

    /**
     * adType is an Object here, so whatever value is passed is printed through its toString.
     */
    public static void trackLoaded(String placeId, String placeName, Object adType, boolean show, boolean cached,
                                   int refreshes, long loadMillis) {
        log("loaded", placeId, placeName, adType, show, cached, refreshes, loadMillis);
    }

    public static void trackShow(String placeId, String placeName, Object adType, boolean show, int refreshes) {
        log("show", placeId, placeName, adType, show, refreshes);
    }

    public static void trackClick(String placeId, String placeName, Object adType) {
        log("click", placeId, placeName, adType);
    }

    /**
     * reason comes second, before placeName, so the line reads fail, id, reason, name, type, show,
     * refreshes.
     */
    public static void trackFail(String placeId, String reason, String placeName, String adType, boolean show,
                                 int refreshes) {
        log("fail", placeId, reason, placeName, adType, show, refreshes);
    }

    public static void trackError(String placeId, Object reason, String placeName, Object adType, boolean show,
                                  int refreshes) {
        // Same layout as trackFail, but reason and adType accept any object.
        log("error", placeId, reason, placeName, adType, show, refreshes);
    }
}
