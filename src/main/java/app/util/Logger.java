package app.util;

import android.util.Log;

/** Debug and event lines of the config and storage code, written to the log. */
public final class Logger {

    private static final String TAG = "Logger";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logEvent(Object event, Object key, String value) {
        Log.d(TAG, event + " " + key + " " + value);
    }
}
