package app.util;

import android.util.Log;

/** Usage reports (sessions, permission grants, events). No server is reached here: they go to the log. */
public final class Reporter {

    private static final String TAG = "Reporter";
    private static final Reporter INSTANCE = new Reporter();

    private Reporter() {
    }

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void report(Object event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void reportEvent(Object event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void recordEvent(Object event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void reportPermission() {
        Log.d(TAG, "permission");
    }

    public void startSession() {
        Log.d(TAG, "session");
    }
}
