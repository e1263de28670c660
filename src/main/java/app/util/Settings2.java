/*
 * Static accessors over the "record_database" preference file, fetched from the application on
 * each call; no instance is ever made.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/** RecordDatabase's own settings: its enabled flag and where the paging through its history stands. */
public final class Settings2 {
    private static final String PREFS = "record_database";

    private Settings2() {
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    public static long getHistoryCursor() {
        // 0 until setHistoryCursor has stored a value.
        return prefs().getLong("history_cursor", 0L);
    }

    public static void setHistoryCursor(long id) {
        // Saved with apply: the write reaches storage asynchronously, while reads in this process
        // see the new value at once.
        prefs().edit().putLong("history_cursor", id).apply();
    }
}
