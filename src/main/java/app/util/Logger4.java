/*
 * Passes lines to the platform log at debug, info, warning or error level, under a tag the caller
 * gives.
 */
package app.util;

import android.util.Log;

/** Logcat logging under a tag. */
public final class Logger4 {

    private Logger4() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Joins label and message with one space, e.g. label 3 and "done" log as "3 done".
     */
    public static void info(String tag, Object label, String msg) {
        Log.i(tag, label + " " + msg);
    }

    /**
     * The tag is turned into text with String.valueOf, so a null tag logs as "null".
     */
    public static void log(Object tag, String msg) {
        Log.d(String.valueOf(tag), msg);
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
