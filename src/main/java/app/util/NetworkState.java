package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/**
 * The state a network test found (its key goes into the test's report), and the stored state of the
 * app's timed reports: the stages reached since the session started and while scheduled, the time
 * accumulated, the remote state and the install type.
 */
public enum NetworkState {
    Safe,
    Unavailable;

    public final String key = name();

    private static final String NAME = "network_state";
    private static final String KEY_ELAPSED_STAGE = "elapsed_stage";
    private static final String KEY_SCHEDULED_STAGE = "scheduled_stage";
    private static final String KEY_ACCUMULATED_TIME = "accumulated_time";
    private static final String KEY_FROM_SPLASH = "from_splash";
    private static final String KEY_STATE = "state";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SUB_TYPE = "sub_type";

    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getElapsedStage() {
        return prefs().getInt(KEY_ELAPSED_STAGE, 0);
    }

    public static void setElapsedStage(int stage) {
        prefs().edit().putInt(KEY_ELAPSED_STAGE, stage).apply();
    }

    public static int getScheduledStage() {
        return prefs().getInt(KEY_SCHEDULED_STAGE, 0);
    }

    public static void setScheduledStage(int stage) {
        prefs().edit().putInt(KEY_SCHEDULED_STAGE, stage).apply();
    }

    public static long getAccumulatedTime() {
        return prefs().getLong(KEY_ACCUMULATED_TIME, 0);
    }

    public static void setAccumulatedTime(long millis) {
        prefs().edit().putLong(KEY_ACCUMULATED_TIME, millis).apply();
    }

    public static void setFromSplash(boolean fromSplash) {
        prefs().edit().putBoolean(KEY_FROM_SPLASH, fromSplash).apply();
    }

    public static String getState() {
        return prefs().getString(KEY_STATE, "");
    }

    public static long getType() {
        return prefs().getLong(KEY_TYPE, 0);
    }

    public static long getSubType() {
        return prefs().getLong(KEY_SUB_TYPE, 0);
    }
}
