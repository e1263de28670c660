package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the app's starts and keeps the time of the last one, for the crash reports. */
public final class StartupTracker {

    private static final StartupTracker INSTANCE = new StartupTracker();

    private StartupTracker() {
    }

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("crash_sdk", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("launch_count", prefs.getInt("launch_count", 0) + 1)
                .putLong("last_launch", System.currentTimeMillis())
                .apply();
    }
}
