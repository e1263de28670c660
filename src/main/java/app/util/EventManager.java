package app.util;

import android.util.Log;

/** Ends the analytics session when the main screen goes. No server is reached here: it is logged. */
public final class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        Log.d("EventManager", "release");
    }
}
