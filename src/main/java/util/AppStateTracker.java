package util;

import android.content.Context;

/** Holds whether the app is in the background (no screen of it started); set by the lifecycle manager. */
public final class AppStateTracker {

    private static AppStateTracker instance;

    private volatile boolean inBackground = true;

    private AppStateTracker() {
    }

    public static synchronized AppStateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateTracker();
        }
        return instance;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
