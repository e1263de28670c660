package app.util;

import android.util.Log;

/** Page events of the fragments. No server is reached here: they go to the log. */
public final class PageEventLogger {

    private PageEventLogger() {
    }

    public static void log(Object page, String event) {
        Log.d("PageEventLogger", page + " " + event);
    }
}
