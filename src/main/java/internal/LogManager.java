package internal;

import android.util.Log;

/** The module's log switch: it logs only while switched on. */
public final class LogManager {
    private static boolean enabled;

    private LogManager() {
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    static void log(String message) {
        if (enabled) {
            Log.d("VideoSdk", message);
        }
    }
}
