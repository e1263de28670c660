/*
 * Logs every event at debug level under one tag. The static and instance methods differ only in
 * format: each joins event and value with a space.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** The app's event reporting. No server is reached here: events go to the log. */
public final class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    /**
     * Creates the single instance on first call under the class lock; the context is neither used
     * nor kept.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public static void init(Context context) {
        // init only forces that first creation.
        getInstance(context);
    }

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(Object event) {
        // String.valueOf makes a null event log as "null" instead of throwing.
        Log.d(TAG, String.valueOf(event));
    }

    public void logEvent(String event, Object value) {
        Log.d(TAG, event + " " + value);
    }

    public void logJsonEvent(Object event, JSONObject params) {
        Log.d(TAG, event + " " + params);
    }

    public void onEvent(Object event, String value) {
        Log.d(TAG, event + " " + value);
    }

    public void onEventWithParams(String event, JSONObject params) {
        Log.d(TAG, event + " " + params);
    }

    public void report(Object event, Object value) {
        Log.d(TAG, event + " " + value);
    }

    public EventTracker getTracker() {
        // Returns the EventTracker singleton, not anything this instance owns.
        return EventTracker.getInstance();
    }
}
