package app.util;

import android.util.Log;

/** Caught exceptions worth reporting. No server is reached here: they go to the log. */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Exception e) {
        Log.w("ErrorReporter", e);
    }
}
