/*
 * Holds the app locker's settings in one private preferences file named lock_store, opened once by
 * a lazily created singleton. Generic getters and putters turn any key into text with
 * String.valueOf; typed methods cover the password, lock type, pattern visibility, ad counters,
 * locked packages and per-package unlock times. The password and the int and string putters write
 * with commit, which waits for the disk, while the other writes use apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

import java.util.HashSet;
import java.util.Set;

/** The app locker's settings: password, lock type, locked packages and its ad counters. */
public final class LockStore {

    private static final String PREFS_NAME = "lock_store";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_PATTERN_HIDDEN = "pattern_hidden";
    private static final String KEY_AD_SHOW_COUNT = "ad_show_count";
    private static final String KEY_AD_SHOW_TIME = "ad_show_time";
    private static final String KEY_LOCKED_PACKAGES = "locked_packages";
    /**
     * A prefix; the package name is appended to it, giving one entry per package.
     */
    private static final String KEY_UNLOCK_TIME = "unlock_time_";

    private static LockStore instance;

    private final SharedPreferences prefs;

    private LockStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads arriving at once still create only one store.
     */
    public static synchronized LockStore getInstance() {
        if (instance == null) {
            instance = new LockStore(BoostApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns null when the key is missing.
     */
    public String getString(Object key) {
        return getString(key, null);
    }

    public String getString(Object key, Object defValue) {
        // Keys become text, so a key of 5 reads the entry named "5"; a null default stays null
        // instead of becoming the text "null".
        return prefs.getString(String.valueOf(key), defValue == null ? null : String.valueOf(defValue));
    }

    public int getInt(Object key, int defValue) {
        return prefs.getInt(String.valueOf(key), defValue);
    }

    public boolean getBoolean(Object key, boolean defValue) {
        return prefs.getBoolean(String.valueOf(key), defValue);
    }

    /**
     * commit blocks until the disk write ends; a null value throws NullPointerException when
     * unboxed to int.
     */
    public void putInt(Object key, Integer value) {
        prefs.edit().putInt(String.valueOf(key), value).commit();
    }

    public void putString(Object key, String value) {
        prefs.edit().putString(String.valueOf(key), value).commit();
    }

    /**
     * Same write as putString, but with apply, which returns before the disk write.
     */
    public void putStringApply(Object key, String value) {
        prefs.edit().putString(String.valueOf(key), value).apply();
    }

    public void remove(Object key) {
        prefs.edit().remove(String.valueOf(key)).apply();
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    /** Saves the password (or the pattern as its cell numbers) and its lock type. */
    public void setPassword(String password, int lockType) {
        // Both values go in one commit, so the password and its type are always saved together.
        prefs.edit().putString(KEY_PASSWORD, password).putInt(KEY_LOCK_TYPE, lockType).commit();
    }

    /** 0: pattern, 1: password. */
    public int getLockType() {
        // Defaults to 0, the pattern, when no type was saved.
        return prefs.getInt(KEY_LOCK_TYPE, 0);
    }

    public boolean isPatternHidden() {
        return prefs.getBoolean(KEY_PATTERN_HIDDEN, false);
    }

    public void setPatternHidden(boolean hidden) {
        prefs.edit().putBoolean(KEY_PATTERN_HIDDEN, hidden).apply();
    }

    public int getAdShowCount() {
        return prefs.getInt(KEY_AD_SHOW_COUNT, 0);
    }

    public void increaseAdShowCount() {
        // Reads the count and writes it back plus one; with nothing stored, the first call writes
        // 1.
        prefs.edit().putInt(KEY_AD_SHOW_COUNT, getAdShowCount() + 1).apply();
    }

    public long getLastAdShowTime() {
        return prefs.getLong(KEY_AD_SHOW_TIME, 0);
    }

    public void saveAdShowTime() {
        // Stores the current wall-clock time in milliseconds.
        prefs.edit().putLong(KEY_AD_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    public static Set<String> getLockedPackages(Context context) {
        // Returns a new set copied from the stored one, so callers can change it without touching
        // the platform's own set.
        return new HashSet<>(getInstance().prefs.getStringSet(KEY_LOCKED_PACKAGES, new HashSet<>()));
    }

    public static void addLockedPackage(Context context, Object packageName) {
        // Adds to the copy and writes the whole set back; adding a package already present leaves
        // it unchanged.
        Set<String> packages = getLockedPackages(context);
        packages.add(String.valueOf(packageName));
        getInstance().prefs.edit().putStringSet(KEY_LOCKED_PACKAGES, packages).apply();
    }

    public static void removeLockedPackage(Context context, Object packageName) {
        // Removing a package that is not in the set writes the same set back.
        Set<String> packages = getLockedPackages(context);
        packages.remove(String.valueOf(packageName));
        getInstance().prefs.edit().putStringSet(KEY_LOCKED_PACKAGES, packages).apply();
    }

    public static void removeLockedApp(Context context, String packageName) {
        removeLockedPackage(context, packageName);
    }

    /** Records when the user last unlocked a package. */
    public static void markUnlocked(Context context, String packageName) {
        // The key is the prefix followed by the package name, so each package keeps its own time.
        getInstance().prefs.edit().putLong(KEY_UNLOCK_TIME + packageName, System.currentTimeMillis()).apply();
    }

    /** When the user last unlocked a package ({@link #markUnlocked}), 0 if never. */
    public static long getUnlockTime(Context context, String packageName) {
        return getInstance().prefs.getLong(KEY_UNLOCK_TIME + packageName, 0);
    }
}
