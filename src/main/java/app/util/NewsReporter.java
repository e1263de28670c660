package app.util;

import android.util.Log;

/** Exposures of news items. No server is reached here: they go to the log. */
public final class NewsReporter {

    private NewsReporter() {
    }

    public static void reportExposure(Object position, String risk, Object event, boolean clicked, Object extra) {
        Log.d("NewsReporter", position + " " + risk + " " + event + " " + clicked + " " + extra);
    }
}
