package app.util;

import android.util.Log;

/** Debug log of the lock-screen glue, written only while enabled. */
public final class DebugLog {

    public static boolean enabled = DebugFlags.enabled;

    private DebugLog() {
    }

    public static void log(Object tag, Object message) {
        if (enabled) {
            Log.d(String.valueOf(tag), String.valueOf(message));
        }
    }
}
