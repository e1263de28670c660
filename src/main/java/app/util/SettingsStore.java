/*
 * Reads and writes last-shown times in the "settings_store" preference file through one instance
 * made on the first call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** When each lock-screen page (recharge saver, lock saver, medium risk, news) was last shown. */
public final class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls make only one instance; the application context is
     * kept so the singleton holds no activity.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each getter returns 0 for a time that was never stored.
     */
    public long getLastRechargeTime() {
        return prefs.getLong("last_recharge_time", 0);
    }

    public long getLastLockSaverTime() {
        return prefs.getLong("last_lock_saver_time", 0);
    }

    public long getLastMediumRiskTime() {
        return prefs.getLong("last_medium_risk_time", 0);
    }

    public void setLastShowTime(long time) {
        // Saved asynchronously with apply under the last_show_time key.
        prefs.edit().putLong("last_show_time", time).apply();
    }
}
