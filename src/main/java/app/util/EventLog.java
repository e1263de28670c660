package app.util;

import android.util.Log;

/** Log of what the lock screen asked the app to do. */
public final class EventLog {

    private EventLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
