package app.util;

import android.util.Log;

/** Formats an exception with its causes as the stack-trace text of a crash report. */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static String format(Throwable ex) {
        return Log.getStackTraceString(ex);
    }
}
