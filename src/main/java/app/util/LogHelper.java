/*
 * Sends an error line and its throwable to the log, turning any tag and message into text.
 */
package app.util;

import android.util.Log;

/** Writes errors to the log. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logError(Object tag, Object message, Throwable error) {
        Log.e(String.valueOf(tag), String.valueOf(message), error);
    }
}
