/*
 * Writes start-up task messages to the Android debug log under one fixed tag.
 */
package app.util;

import android.util.Log;

/** Log of the start-up tasks. */
public final class InitLogger {

    private static final String TAG = "InitTask";

    private InitLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
