package app.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * The screens' event log (events with a value or JSON parameters, clicks, page entries, sessions).
 * It reports to no server here: each event is written to the log.
 */
public final class PrefStore {

    private static final String TAG = "PrefStore";
    private static PrefStore instance;

    private PrefStore() {
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void logClick(Object event) {
        Log.d(TAG, "click " + event);
    }

    public static void logPageEnter(Object page) {
        Log.d(TAG, "page " + page);
    }

    public static void mark(Object event) {
        Log.d(TAG, String.valueOf(event));
    }

    public static void recordEvent(String event) {
        Log.d(TAG, event);
    }

    public void put(Object event, Object value) {
        Log.d(TAG, event + " " + value);
    }

    public void startSession() {
        Log.d(TAG, "session start");
    }

    public void resumeTracking() {
        Log.d(TAG, "session resume");
    }

    /** Nothing is buffered: events are written as they come. */
    public void flush() {
    }
}
