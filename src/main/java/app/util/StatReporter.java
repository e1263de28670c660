package app.util;

import android.util.Log;

/** Statistic events. No server is reached here: they go to the log. */
public final class StatReporter {

    private StatReporter() {
    }

    public static void report(Object event, Object value) {
        Log.d("StatReporter", event + " " + value);
    }

    public static void report(Object event, Object key, String value) {
        Log.d("StatReporter", event + " " + key + " " + value);
    }
}
