package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/**
 * Values kept across sessions (scan results and counts), and the start times of this session and
 * of the one before it.
 */
public final class SessionTracker {

    private static final String NAME = "session";
    private static final String KEY_SESSION_START = "session_start";
    private static SessionTracker instance;

    private final SharedPreferences prefs;
    private final long startTime;
    private final long lastSessionTime;

    private SessionTracker(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        startTime = System.currentTimeMillis();
        lastSessionTime = prefs.getLong(KEY_SESSION_START, 0);
        prefs.edit().putLong(KEY_SESSION_START, startTime).apply();
    }

    /** The first call in a process starts its session. */
    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker(BoostApplication.getInstance());
        }
        return instance;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When the session before this one started; 0 in the first. */
    public long getLastSessionTime() {
        return lastSessionTime;
    }

    public int getInt(Object key, int defValue) {
        return prefs.getInt(String.valueOf(key), defValue);
    }

    public long getLong(Object key, long defValue) {
        return prefs.getLong(String.valueOf(key), defValue);
    }

    public String getString(Object key, String defValue) {
        return prefs.getString(String.valueOf(key), defValue);
    }

    public void putInt(Object key, int value) {
        prefs.edit().putInt(String.valueOf(key), value).apply();
    }

    public void putLong(Object key, long value) {
        prefs.edit().putLong(String.valueOf(key), value).apply();
    }

    public void putString(Object key, String value) {
        prefs.edit().putString(String.valueOf(key), value).apply();
    }
}
