/*
 * Reads and writes the rate prompt's rated flag, prompt count and last prompt time in one private
 * preferences file, fetched afresh on each call. The count limit and day interval are constants,
 * not stored values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/** The rate-us prompt's state: rated or not, how often and when it was last shown, and its limits. */
public final class RatePrefs {

    private static final String NAME = "rate_prefs";
    static final int MAX_PROMPT_COUNT = 3;
    static final int INTERVAL_DAYS = 1;

    private RatePrefs() {
    }

    private static SharedPreferences prefs() {
        // Each getter falls back to its default when the key was never written: not rated, prompt
        // enabled, count 0, time 0.
        return BoostApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRated() {
        return prefs().getBoolean("rated", false);
    }

    public static void setRated(boolean rated) {
        // apply() writes to disk asynchronously, but a read right after it in the same process
        // already sees the new value.
        prefs().edit().putBoolean("rated", rated).apply();
    }

    public static boolean isPromptEnabled() {
        return prefs().getBoolean("prompt_enabled", true);
    }

    public static long getLastPromptTime() {
        return prefs().getLong("last_prompt_time", 0);
    }

    /**
     * The time is stored as given; the code here does not check its unit.
     */
    public static void setLastPromptTime(long time) {
        prefs().edit().putLong("last_prompt_time", time).apply();
    }

    public static int getPromptCount() {
        return prefs().getInt("prompt_count", 0);
    }

    public static void setPromptCount(int count) {
        prefs().edit().putInt("prompt_count", count).apply();
    }

    public static int getMaxPromptCount() {
        return MAX_PROMPT_COUNT;
    }

    public static int getIntervalDays() {
        return INTERVAL_DAYS;
    }
}
