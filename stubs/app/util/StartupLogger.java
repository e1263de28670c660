package app.util;

import android.util.Log;

/** Stand-in for the android-startup library's logger: writes to the log. */
public final class StartupLogger {

    public static final StartupLogger INSTANCE = new StartupLogger();

    private StartupLogger() {
    }

    public void log(String message) {
        Log.d("StartupTrack", message);
    }
}
