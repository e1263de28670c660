package app.util;

import android.util.Log;

/** Logs errors that the code catches and goes on after. */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Exception e) {
        Log.w(TAG, e);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "crash reporter failed", t);
    }

    public static void logFailure(Throwable t) {
        Log.e(TAG, "crash handling failed", t);
    }
}
