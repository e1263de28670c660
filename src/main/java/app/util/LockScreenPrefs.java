/*
 * Reads and writes the lock-screen settings in one private preferences file named lock_screen,
 * fetched from the application on every call. Writes use apply, so they show at once in memory and
 * reach the disk later. Several getters are aliases: the screen-saver, medium-risk and news checks
 * all return the user's switch, and getStoredConfig returns the switch config.
 */
package app.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/**
 * Settings of the lock-screen features: the user's switch, the remote switch and lock order, the
 * stored remote configs, the launch count and the permission request state.
 */
public final class LockScreenPrefs {

    /**
     * Keys in the file; renaming one loses any value already stored under the old key.
     */
    private static final String NAME = "lock_screen";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_SWITCH_ENABLED = "switch_enabled";
    private static final String KEY_ORDER = "order";
    private static final String KEY_SUB_ORDER = "sub_order";
    private static final String KEY_SWITCH_CONFIG = "switch_config";
    private static final String KEY_PIPE_CONFIG = "pipe_config";
    private static final String KEY_TIMER_CONFIG = "timer_config";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_PERMISSION_REQUESTED = "permission_requested";
    private static final String KEY_PENDING_PERMISSION = "pending_permission";
    private static final String KEY_LAST_UNLOCK_TIME = "last_unlock_time";
    private static final String KEY_MENU_HIDDEN = "menu_hidden";

    private LockScreenPrefs() {
    }

    /**
     * The platform keeps one preferences object per file name, so each call reaches the same
     * store.
     */
    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Opens the store; its file is read on first use. */
    public static void load() {
        // The returned store is discarded; only the opening matters, so later getters find it in
        // memory.
        prefs();
    }

    public static boolean isEnabled() {
        // Defaults to on, so the features stay enabled until the user turns them off.
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** The remote switch: lock-screen features on by default. */
    public static boolean isDefaultEnabled() {
        // Stays off until setSwitchEnabled stores true.
        return prefs().getBoolean(KEY_SWITCH_ENABLED, false);
    }

    public static void setSwitchEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_SWITCH_ENABLED, enabled).apply();
    }

    /** The screen saver, medium-risk page and lock-screen news follow the user's switch in Settings. */
    public static boolean isScreenSaverEnabled() {
        // All three features share the one key, so turning off the user's switch turns them all
        // off together.
        return isEnabled();
    }

    public static boolean isMediumRiskEnabled() {
        return isEnabled();
    }

    public static boolean isNewsEnabled() {
        return isEnabled();
    }

    public static boolean isMenuHidden() {
        // Defaults to false when nothing is stored.
        return prefs().getBoolean(KEY_MENU_HIDDEN, false);
    }

    /** The lock order the remote config sets. */
    public static int getLockType() {
        // Defaults to 1; the value is stored by setOrder under the key "order", so the getter and
        // setter names differ.
        return prefs().getInt(KEY_ORDER, 1);
    }

    public static void setOrder(int order) {
        prefs().edit().putInt(KEY_ORDER, order).apply();
    }

    public static int getLockSubType() {
        // Defaults to 0; written by setSubOrder.
        return prefs().getInt(KEY_SUB_ORDER, 0);
    }

    public static void setSubOrder(int subOrder) {
        prefs().edit().putInt(KEY_SUB_ORDER, subOrder).apply();
    }

    public static String getSwitchConfig() {
        // Returns an empty string, not null, when nothing is stored.
        return prefs().getString(KEY_SWITCH_CONFIG, "");
    }

    /** The last switch config received, which is applied again at start. */
    public static String getStoredConfig() {
        return getSwitchConfig();
    }

    public static void saveSwitchConfig(String config) {
        prefs().edit().putString(KEY_SWITCH_CONFIG, config).apply();
    }

    public static String getPipeConfig() {
        return prefs().getString(KEY_PIPE_CONFIG, "");
    }

    public static void savePipeConfig(String config) {
        prefs().edit().putString(KEY_PIPE_CONFIG, config).apply();
    }

    /**
     * The timer config is only written here; this class has no getter for it.
     */
    public static void saveTimerConfig(String config) {
        prefs().edit().putString(KEY_TIMER_CONFIG, config).apply();
    }

    public static long getLaunchCount() {
        // Starts at 0; the class stores whatever count the caller passes to setLaunchCount.
        return prefs().getLong(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(long count) {
        prefs().edit().putLong(KEY_LAUNCH_COUNT, count).apply();
    }

    public static boolean isPermissionRequested() {
        return prefs().getBoolean(KEY_PERMISSION_REQUESTED, false);
    }

    public static void setPermissionRequested(boolean requested) {
        prefs().edit().putBoolean(KEY_PERMISSION_REQUESTED, requested).apply();
    }

    public static boolean hasPendingPermission() {
        // This class only ever writes false to this key, in clearPending.
        return prefs().getBoolean(KEY_PENDING_PERMISSION, false);
    }

    public static void clearPending() {
        prefs().edit().putBoolean(KEY_PENDING_PERMISSION, false).apply();
    }

    public static long getLastUnlockTime() {
        // 0 when no unlock time is stored.
        return prefs().getLong(KEY_LAST_UNLOCK_TIME, 0);
    }

    /** A PIN, pattern or password protects the phone. */
    public static boolean isDeviceSecure() {
        // A missing keyguard service counts as not secure.
        KeyguardManager km = (KeyguardManager) BoostApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure();
    }
}
