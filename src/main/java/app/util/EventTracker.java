/*
 * Every tracking method funnels into log, which joins its arguments with spaces and writes them at
 * debug level under one tag. The methods differ only in which arguments they pass and whether they
 * put "click" or "page" in front.
 */
package app.util;

import android.util.Log;

/** Screen, click and toggle events of the screens. No server is reached here: events go to the log. */
public final class EventTracker {

    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static EventTracker get() {
        return INSTANCE;
    }

    private static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Each part goes through StringBuilder.append, so null shows as "null"; trim drops the
            // last space, so trackToggle("wifi", "on", true) logs "wifi on true".
            sb.append(part).append(' ');
        }
        Log.d(TAG, sb.toString().trim());
    }

    public void track(Object event) {
        log(event);
    }

    public void track(String event, Object params) {
        log(event, params);
    }

    public void track(Object event, Object key, String value, String extra) {
        log(event, key, value, extra);
    }

    public void trackEvent(Object event) {
        log(event);
    }

    public void trackClick(Object event) {
        log("click", event);
    }

    public void logEvent(Object event) {
        log(event);
    }

    public void trackToggle(Object event, Object key, boolean on) {
        log(event, key, on);
    }

    public void trackEventWithTag(Object event, Object key, Object tag, String value) {
        log(event, key, tag, value);
    }

    public void logEventWithTag(Object event, Object key, Object tag, String value) {
        log(event, key, tag, value);
    }

    public void trackPage(Object page, Object key, Object tag, String value) {
        log("page", page, key, tag, value);
    }

    public void logPageEvent(Object page, Object key, Object tag, String value) {
        log("page", page, key, tag, value);
    }
}
