/*
 * Keeps the app's persisted settings, counters and timestamps in a single SharedPreferences file,
 * behind one instance per process. Callers must call init once with a Context before anything
 * else; after that, the static accessors reach the file through getInstance(), and the instance
 * accessors are called on the object getInstance() returns. Most methods are a one-step read with
 * a fixed default or a one-step write committed with apply(). Keys come either from StringDecoder
 * or from plain literal constants. A few methods go further: they seed a package set on first
 * access, count up, read-and-clear a flag, or query the PackageManager through the stored context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Static methods such as getVersionCode call getInstance() themselves, while instance methods use
 * prefs directly, so both styles read and write the same file and see each other's values.
 */
public class PreferenceStore {
    /**
     * Set at most once, by init, and read by getInstance; both are static synchronized, so both
     * use the class lock and a thread calling getInstance never sees a partly built instance.
     */
    private static PreferenceStore instance;
    /**
     * Stored by init only after the constructor returns, so whenever an instance exists this holds
     * the Context it was built from; getOrInitStringSet, getInstallTime, getIgnoredPackages and
     * refresh depend on it.
     */
    private static Context appContext;
    /**
     * Obtained once in the constructor and never reassigned; every accessor that reads or writes
     * the file goes through this object, including refresh, which leaves it unchanged.
     */
    private final SharedPreferences prefs;
    /**
     * Static key constants are resolved through StringDecoder when the class initializes, in
     * declaration order, so StringDecoder must work at that point; an exception thrown here would
     * make the class fail to load and every later use throw.
     */
    private static final String UNUSED_KEY_J = StringDecoder.decode("");
    private static final String STRING_M_KEY = StringDecoder.decode("");
    /**
     * Fields without static are evaluated each time an instance is built, before the constructor
     * body runs; there is only one instance, so the key is resolved once in practice.
     */
    private final String INT_B_KEY = StringDecoder.decode("");
    private final String INT_C_KEY = StringDecoder.decode("");
    private static final String FLAG_G2_KEY = StringDecoder.decode("");
    private static final String FLAG_E_KEY = StringDecoder.decode("");
    private static final String ONBOARDING_DONE_KEY = StringDecoder.decode("");
    private final String FLAG_I_KEY = StringDecoder.decode("");
    private static final String FLAG_F2_KEY = StringDecoder.decode("");
    private static final String FLAG_J_KEY = StringDecoder.decode("");
    private final String FLAG_F_KEY = StringDecoder.decode("");
    private static final String COUNTER_S_KEY = StringDecoder.decode("");
    private final String FLAG_G_KEY = StringDecoder.decode("");
    private final String FLAG_H_KEY = StringDecoder.decode("");
    private final String CONSUME_FLAG_E_KEY = StringDecoder.decode("");
    private static final String COUNTER_T_KEY = StringDecoder.decode("");
    private static final String FLAG_U_KEY = StringDecoder.decode("");
    private static final String VERSION_CODE_KEY = StringDecoder.decode("");
    private static final String LAUNCH_TIME_KEY = StringDecoder.decode("");
    private final String FLAG_D_REF_KEY = StringDecoder.decode("");
    private static final String INT_X_KEY = StringDecoder.decode("");
    private static final String INT_Y_KEY = StringDecoder.decode("");
    private static final String UNUSED_KEY_Z = StringDecoder.decode("");
    private static final String FLAG_A_KEY = StringDecoder.decode("");
    private static final String LONG_B2_KEY = StringDecoder.decode("");
    private static final String LONG_C2_KEY = StringDecoder.decode("");
    private static final String FLAG_D_KEY = StringDecoder.decode("");
    private static final String LONG_E2_KEY = StringDecoder.decode("");
    private static final String LONG_F2_KEY = StringDecoder.decode("");
    private static final String INT_G_KEY = StringDecoder.decode("");
    private static final String LONG_H2_KEY = StringDecoder.decode("");
    private static final String FLAG_I2_KEY = StringDecoder.decode("");
    private static final String LONG_J2_KEY = StringDecoder.decode("");
    private static final String FLAG_K_KEY = StringDecoder.decode("");
    private static final String INT_L_KEY = StringDecoder.decode("");
    private static final String LONG_M_KEY = StringDecoder.decode("");
    private static final String LONG_N_KEY = StringDecoder.decode("");
    private static final String INT_O_KEY = StringDecoder.decode("");
    private static final String LONG_P_KEY = StringDecoder.decode("");
    private static final String FLAG_Q_KEY = StringDecoder.decode("");
    private static final String LONG_R_KEY = StringDecoder.decode("");
    private static final String LONG_S_KEY = StringDecoder.decode("");
    private static final String LONG_T_KEY = StringDecoder.decode("");
    private static final String FLAG_U2_KEY = StringDecoder.decode("");
    private static final String FLAG_V_KEY = StringDecoder.decode("");
    private static final String INT_W_KEY = StringDecoder.decode("");
    private static final String LONG_X_KEY = StringDecoder.decode("");
    private static final String LONG_Y_KEY = StringDecoder.decode("");
    private static final String TIMESTAMP_Z_KEY = StringDecoder.decode("");
    private static final String INT_A0_KEY = StringDecoder.decode("");
    private static final String FLAG_B0_KEY = StringDecoder.decode("");
    private static final String INT_C0_KEY = StringDecoder.decode("");
    private static final String FLAG_D0_KEY = StringDecoder.decode("");
    private static final String FLAG_E0_KEY = StringDecoder.decode("");
    private static final String INT_F0_KEY = StringDecoder.decode("");
    private static final String LONG_G0_KEY = StringDecoder.decode("");
    private static final String FLAG_H0_KEY = StringDecoder.decode("");
    /**
     * Not final, so the key can be reassigned from inside the class; no method here reassigns it,
     * so it behaves like the constants above it.
     */
    private static String TIMESTAMP_I0_KEY = StringDecoder.decode("");
    private static String TIMESTAMP_J0_KEY = StringDecoder.decode("");
    private static String TIMESTAMP_K0_KEY = StringDecoder.decode("");
    private static String INTERVAL_L0_KEY = StringDecoder.decode("");
    private static String TIMESTAMP_M0_KEY = StringDecoder.decode("");
    private static String TIMESTAMP_N0_KEY = StringDecoder.decode("");

    // Keys of the members the screens call by name
    private static final String KEY_AD_CLOSE_TIPS_COUNT = "ad_close_tips_count";
    private static final String KEY_AD_CLOSE_TIPS_TIME = "ad_close_tips_time";
    private static final String KEY_APP_LOCK_CLICK_TIME = "app_lock_click_time";
    private static final String KEY_BATTERY_SAVE_COUNT = "battery_save_count";
    private static final String KEY_BATTERY_TIP_TIME = "battery_tip_time";
    private static final String KEY_BOOST_COUNT = "boost_count";
    private static final String KEY_CHANNEL_COUNT = "channel_count";
    private static final String KEY_CLEAN_COUNT = "clean_count";
    private static final String KEY_CLOSED_APP_COUNT = "closed_app_count";
    private static final String KEY_CONFIG_READY = "config_ready";
    private static final String KEY_COOL_TIP_TIME = "cool_tip_time";
    private static final String KEY_CONFIG_LOCKED = "config_locked";
    private static final String KEY_COOLED_TEMPERATURE = "cooled_temperature";
    private static final String KEY_CPU_COOL_COUNT = "cpu_cool_count";
    private static final String KEY_CPU_COOL_END_TIME = "cpu_cool_end_time";
    private static final String KEY_CPU_COOL_START_TIME = "cpu_cool_start_time";
    private static final String KEY_CPU_NOTIFY_TIME = "cpu_notify_time";
    private static final String KEY_EVENT_COUNT = "event_count";
    private static final String KEY_FIRST_LAUNCH_REPORTED = "first_launch_reported";
    private static final String KEY_FREED_MEMORY = "freed_memory";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_JUNK_CLEAN_COUNT = "junk_clean_count";
    private static final String KEY_LAST_BATTERY_SCAN_TIME = "last_battery_scan_time";
    private static final String KEY_LAST_BOOST_TIME = "last_boost_time";
    private static final String KEY_LAST_CHANNEL_TIME = "last_channel_time";
    private static final String KEY_LAST_CLEAN_SIZE = "last_clean_size";
    private static final String KEY_LAST_CLEAN_TIME = "last_clean_time";
    private static final String KEY_LAST_JUNK_CLEAN_TIME = "last_junk_clean_time";
    private static final String KEY_LAST_OPTIMIZE_TIME = "last_optimize_time";
    private static final String KEY_LAST_SCAN_TIME = "last_scan_time";
    private static final String KEY_LOCAL_CONFIG_RELOADED = "local_config_reloaded";
    private static final String KEY_LOCAL_CONFIG_TIME = "local_config_time";
    private static final String KEY_MEM_NOTIFY_TIME = "mem_notify_time";
    private static final String KEY_MEMORY_OFFSET = "memory_offset";
    private static final String KEY_NOTIFICATION_CLEAN_ENABLED = "notification_clean_enabled";
    private static final String KEY_PERMISSION_DENIED_FOREVER = "permission_denied_forever";
    private static final String KEY_PERMISSION_DIALOG_SHOWN = "permission_dialog_shown";
    private static final String KEY_PERMISSION_NEVER_ASK = "permission_never_ask";
    private static final String KEY_PERMISSION_STATE = "permission_state";
    private static final String KEY_PERMISSION_TIP_ENABLED = "permission_tip_enabled";
    private static final String KEY_PERMISSION_TIP_TIME = "permission_tip_time";
    private static final String KEY_PKG_ENABLED = "pkg_enabled";
    private static final String KEY_RECOVERED_IMAGE_COUNT = "recovered_image_count";
    private static final String KEY_REMAINING_JUNK_SIZE = "remaining_junk_size";
    private static final String KEY_SAVED_SIZE = "saved_size";
    private static final String KEY_SCENE_LIMIT = "scene_limit";
    private static final String KEY_SCREEN_NOTIFY_INDEX = "screen_notify_index";
    private static final String KEY_SCREEN_NOTIFY_TIME = "screen_notify_time";
    private static final String KEY_SPECIAL_PERMISSION_GRANTED = "special_permission_granted";
    private static final String KEY_SPLASH_AD_REQUEST_TIME = "splash_ad_request_time";
    private static final String KEY_STORAGE_PERMISSION_DENIED = "storage_permission_denied";
    private static final String KEY_TEMPERATURE_BEFORE_COOL = "temperature_before_cool";
    private static final String KEY_TOTAL_CLEANED_SIZE = "total_cleaned_size";
    private static final String KEY_TRASH_CLEANED = "trash_cleaned";
    private static final String KEY_TRASH_NOTIFY_TIME = "trash_notify_time";
    private static final String KEY_WHITELIST = "whitelist";

    /**
     * Private so that init is the only way to create the store; MODE_PRIVATE makes the file
     * readable only by this app's uid.
     */
    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);

    }

    /**
     * Version code of the last run as stored by the caller; apply() updates the in-memory map at
     * once and writes to disk in the background.
     */
    public static void setVersionCode(int versionCode) {
        getInstance().prefs.edit().putInt(VERSION_CODE_KEY, versionCode).apply();
    }

    /**
     * -1 is returned when nothing has been stored yet, which lets a caller tell a first run apart
     * from any real version code, since real version codes are positive.
     */
    public static int getVersionCode() {
        return getInstance().prefs.getInt(VERSION_CODE_KEY, -1);
    }

    /**
     * The Long argument is unboxed for putLong, so passing null throws NullPointerException before
     * anything is written.
     */
    public static void setLaunchTime(Long launchTime) {
        getInstance().prefs.edit().putLong(LAUNCH_TIME_KEY, launchTime).apply();
    }

    /**
     * getLong returns a primitive that is boxed into the returned Long, so the result is never
     * null; it is 0 when no launch time has been stored.
     */
    public static Long getLaunchTime() {
        return getInstance().prefs.getLong(LAUNCH_TIME_KEY, 0);
    }

    /**
     * Only the first call has any effect; later calls keep the original instance and Context. If
     * the constructor throws, for example on a null context, instance stays null and a later call
     * can try again.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
            appContext = context;
        }
    }

    /**
     * Fails fast with IllegalStateException if init has not run, instead of returning null; every
     * static accessor goes through here, so each of them throws in that case too.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(PreferenceStore.class.getSimpleName() + StringDecoder.decode(""));
        }
        return instance;
    }
    /**
     * Only ever writes true; nothing in this class sets the key back to false.
     */
    public static void markOnboardingDone() {
        getInstance().prefs.edit().putBoolean(ONBOARDING_DONE_KEY, true).apply();
    }

    public static boolean isOnboardingDone() {
        return getInstance().prefs.getBoolean(ONBOARDING_DONE_KEY, false);
    }

    /**
     * Reads the current value and stores it plus one, so from the default 0 the first call stores
     * 1. A value of Integer.MAX_VALUE wraps around to Integer.MIN_VALUE.
     */
    public static void incrementCounterS() {
        int count = getCounterS();
        getInstance().prefs.edit().putInt(COUNTER_S_KEY, count + 1).apply();
    }

    public static int getCounterS() {
        return getInstance().prefs.getInt(COUNTER_S_KEY, 0);
    }

    /**
     * Uses FLAG_E_KEY, a different key from the CONSUME_FLAG_E_KEY used by consumeFlagE, so
     * setting this flag does not affect what consumeFlagE returns.
     */
    public static void markFlagE() {
        getInstance().prefs.edit().putBoolean(FLAG_E_KEY, true).apply();
    }

    public static boolean isFlagE() {
        return getInstance().prefs.getBoolean(FLAG_E_KEY, false);
    }

    /**
     * Writes FLAG_F2_KEY, which isFlagF2 reads; the instance method isFlagF reads the separate
     * FLAG_F_KEY, which setFlagF writes.
     */
    public static void markFlagF() {
        getInstance().prefs.edit().putBoolean(FLAG_F2_KEY, true).apply();
    }

    public static boolean isFlagF2() {
        return getInstance().prefs.getBoolean(FLAG_F2_KEY, false);
    }

    /**
     * Writes FLAG_G2_KEY, which isFlagG2 reads; isFlagG and setFlagG use the separate FLAG_G_KEY.
     */
    public static void markFlagG() {
        getInstance().prefs.edit().putBoolean(FLAG_G2_KEY, true).apply();
    }

    public static boolean isFlagG2() {
        return getInstance().prefs.getBoolean(FLAG_G2_KEY, false);
    }

    public static void markFlagJ() {
        getInstance().prefs.edit().putBoolean(FLAG_J_KEY, true).apply();
    }

    public static boolean isFlagJ() {
        return getInstance().prefs.getBoolean(FLAG_J_KEY, false);
    }

    /**
     * Same read-then-store-plus-one pattern as incrementCounterS, applied to COUNTER_T_KEY and
     * starting from 0.
     */
    public static void incrementCounterT() {
        int count = getCounterT();
        getInstance().prefs.edit().putInt(COUNTER_T_KEY, count + 1).apply();
    }

    public static int getCounterT() {
        return getInstance().prefs.getInt(COUNTER_T_KEY, 0);
    }

    /**
     * Paired with getTimestampJ0, which returns 0 until the first call.
     */
    public static void setTimestampJ0(long timeStamp) {
        getInstance().prefs.edit().putLong(TIMESTAMP_J0_KEY, timeStamp).apply();
    }


    public static void setTimestampK0(long timeStamp) {
        getInstance().prefs.edit().putLong(TIMESTAMP_K0_KEY, timeStamp).apply();
    }

    /**
     * The key is a decoded prefix followed by the decimal form of idx, so idx 3 and idx 30 map to
     * separate entries, and a negative idx adds a minus sign to the key.
     */
    public static void setIndexedLong(int idx, long timestamp) {
        getInstance().prefs.edit().putLong(StringDecoder.decode("") + idx, timestamp).apply();
    }

    public static long getTimestampJ0() {
        return getInstance().prefs.getLong(TIMESTAMP_J0_KEY, 0);
    }

    public static void setTimestampM0(long timeStamp) {
        getInstance().prefs.edit().putLong(TIMESTAMP_M0_KEY, timeStamp).apply();
    }

    public static long getTimestampK0() {
        return getInstance().prefs.getLong(TIMESTAMP_K0_KEY, 0);
    }

    /**
     * When no value has been stored for idx, the default is the current time, so the result for an
     * unset index keeps moving and a caller that subtracts it from now gets about zero elapsed
     * time instead of a very large one.
     */
    public static long getIndexedLong(int idx) {
        return getInstance().prefs.getLong(StringDecoder.decode("") + idx, System.currentTimeMillis());
    }

    /**
     * Paired with getIntervalL0; storing a value replaces the 120000 default returned when the key
     * is absent.
     */
    public static void setIntervalL0(int t) {
        getInstance().prefs.edit().putInt(INTERVAL_L0_KEY, t).apply();
    }

    public static long getTimestampM0() {
        return getInstance().prefs.getLong(TIMESTAMP_M0_KEY, 0);
    }

    public static int getIntervalL0() {
        return getInstance().prefs.getInt(INTERVAL_L0_KEY, 120000);
    }


    public static void setTimestampN0(long timestamp) {
        getInstance().prefs.edit().putLong(TIMESTAMP_N0_KEY, timestamp).apply();
    }

    /**
     * Static flag on FLAG_U_KEY; the instance pair setFlagU2 and isFlagU2 uses a different key.
     */
    public static void setFlagU(boolean value) {
        getInstance().prefs.edit().putBoolean(FLAG_U_KEY, value).apply();
    }

    public static long getTimestampN0() {
        return getInstance().prefs.getLong(TIMESTAMP_N0_KEY, 0);
    }

    public static boolean isFlagU() {
        return getInstance().prefs.getBoolean(FLAG_U_KEY, false);
    }

    /**
     * The key is resolved through StringDecoder on every call, not cached in a field; 0 is
     * returned when the key is absent.
     */
    public int getIntA() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    public long getLongC() {
        return prefs.getLong(LONG_C2_KEY, 0L);
    }

    public void setLongS(long v) {
        prefs.edit().putLong(LONG_S_KEY, v).apply();
    }

    /**
     * Returns null, not an empty string, when no value is stored, so callers must handle null.
     */
    public String getStringA() {
        return prefs.getString(StringDecoder.decode(""), null);
    }

    /**
     * Paired with getFloatA, whose default when absent is 0f.
     */
    public void setFloatA(float v) {
        prefs.edit().putFloat(StringDecoder.decode(""), v).apply();
    }

    public boolean isBoolA() {
        return prefs.getBoolean(StringDecoder.decode(""), false);
    }

    public void setLongA(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public void setIntA(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    public long getLongS() {
        return prefs.getLong(LONG_S_KEY, 0L);
    }

    /**
     * Default -1 when the entry is absent; this is a separate method from getIntBDefault3, which
     * reads INT_B_KEY with default 3.
     */
    public int getIntB() {
        return prefs.getInt(StringDecoder.decode(""), -1);
    }

    public void setIntO(int v) {
        prefs.edit().putInt(INT_O_KEY, v).apply();
    }

    /**
     * Replaces the whole stored set with v; getStringSetA returns it afterwards.
     */
    public void setStringSetA(Set<String> v) {
        prefs.edit().putStringSet(StringDecoder.decode(""), v).apply();
    }

    public float getFloatA() {
        return prefs.getFloat(StringDecoder.decode(""), 0f);
    }

    public int getIntC() {
        return prefs.getInt(INT_C_KEY, 0);
    }

    public void setLongB(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public void markBoolE() {
        prefs.edit().putBoolean(StringDecoder.decode(""), true).apply();
    }

    public long getLongA() {
        return prefs.getLong(StringDecoder.decode(""), 0L);
    }

    /**
     * Reads the key written by setIntB and returns 3 when nothing has been stored.
     */
    public int getIntBDefault3() {
        return prefs.getInt(INT_B_KEY, 3);
    }

    public void setFlagV(boolean v) {
        prefs.edit().putBoolean(FLAG_V_KEY, v).apply();
    }

    /**
     * Defaults to true, so the flag reads as on until setFlagV(false) is called.
     */
    public boolean isFlagV() {
        return prefs.getBoolean(FLAG_V_KEY, true);
    }

    public int getIntO() {
        return prefs.getInt(INT_O_KEY, 0);
    }

    /**
     * Each call without a stored set builds a new empty HashSet, so changes to it are not saved.
     * When a set is stored, SharedPreferences docs say the returned instance must not be modified;
     * copy it before editing and write it back with setStringSetA.
     */
    public Set<String> getStringSetA() {
        return prefs.getStringSet(StringDecoder.decode(""), new HashSet<>());
    }

    public void setStringSetB(Set<String> v) {
        prefs.edit().putStringSet(StringDecoder.decode(""), v).apply();
    }

    public long getLongB() {
        return prefs.getLong(StringDecoder.decode(""), 0L);
    }

    /**
     * Only sets the flag to true; isFlagH0 reads it with a default of false.
     */
    public void markFlagH0() {
        prefs.edit().putBoolean(FLAG_H0_KEY, true).apply();
    }

    public void setIntC0(int v) {
        prefs.edit().putInt(INT_C0_KEY, v).apply();
    }

    /**
     * Same contract as getStringSetA: a new empty set when absent, and the stored instance must
     * not be modified.
     */
    public Set<String> getStringSetB() {
        return prefs.getStringSet(StringDecoder.decode(""), new HashSet<>());
    }

    public boolean isFlagB0() {
        return prefs.getBoolean(FLAG_B0_KEY, false);
    }

    public void setIntF0(int v) {
        prefs.edit().putInt(INT_F0_KEY, v).apply();
    }

    public int getIntC0() {
        return prefs.getInt(INT_C0_KEY, 0);
    }

    public void setFlagD0(boolean v) {
        prefs.edit().putBoolean(FLAG_D0_KEY, v).apply();
    }

    public int getIntF0() {
        return prefs.getInt(INT_F0_KEY, 0);
    }

    public boolean isFlagF() {
        return prefs.getBoolean(FLAG_F_KEY, false);
    }

    /**
     * Calls getIntA0 for the current value (0 when absent) and stores one more.
     */
    public void incrementIntA0() {
        int count = getIntA0();
        prefs.edit().putInt(INT_A0_KEY, count + 1).apply();
    }

    /**
     * Reads the key written by setFlagD0 but defaults to true, so until a value is stored the flag
     * reads as set.
     */
    public boolean isFlagD0Default() {
        return prefs.getBoolean(FLAG_D0_KEY, true);
    }

    // Returns the stored flag and clears it, so it reads true only once
    public boolean consumeFlagE() {
        // Defaults to true, so on a store where the key was never written the first call returns
        // true. For example, on a fresh install the first call returns true and the second returns
        // false.
        boolean val = prefs.getBoolean(CONSUME_FLAG_E_KEY, true);
        // The false is written unconditionally, even when the key already holds false. apply()
        // updates the in-memory map before returning, so a second call in the same process reads
        // false even if the disk write has not finished.
        prefs.edit().putBoolean(CONSUME_FLAG_E_KEY, false).apply();
        return val;
    }

    public void setIntX(int v) {
        prefs.edit().putInt(INT_X_KEY, v).apply();
    }

    public int getIntA0() {
        return prefs.getInt(INT_A0_KEY, 0);
    }

    public boolean isFlagG() {
        return prefs.getBoolean(FLAG_G_KEY, false);
    }

    /**
     * Writes the current time only while getLongY still returns its -1 "absent" default, so the
     * first call fixes the value and every later call does nothing.
     */
    public void setFirstRunTimeY() {
        if (getLongY() == -1) {
            prefs.edit().putLong(LONG_Y_KEY, System.currentTimeMillis()).apply();
        }
    }

    public int getIntX() {
        return prefs.getInt(INT_X_KEY, 0);
    }

    /**
     * Defaults to true when setFlagA has never been called.
     */
    public boolean isFlagA() {
        return prefs.getBoolean(FLAG_A_KEY, true);
    }

    public void setFlagU2(boolean v) {
        prefs.edit().putBoolean(FLAG_U2_KEY, v).apply();
    }

    /**
     * -1 means the value has not been recorded yet; setFirstRunTimeY depends on this sentinel.
     */
    public long getLongY() {
        return prefs.getLong(LONG_Y_KEY, -1);
    }

    public boolean isBoolC() {
        return prefs.getBoolean(StringDecoder.decode(""), false);
    }



    /**
     * Paired with isFlagD and, through it, with isFlashlightOn; it does not affect isFlagDRef.
     */
    public void setFlagD(boolean v) {
        prefs.edit().putBoolean(FLAG_D_KEY, v).apply();
    }

    public boolean isFlagI() {
        return prefs.getBoolean(FLAG_I_KEY, false);
    }

    public void setFlagI(boolean v) {
        prefs.edit().putBoolean(FLAG_I_KEY, v).apply();
    }

    public boolean isFlagU2() {
        return prefs.getBoolean(FLAG_U2_KEY, false);
    }

    public boolean isFlagH() {
        return prefs.getBoolean(FLAG_H_KEY, false);
    }

    public void setBoolD(boolean v) {
        prefs.edit().putBoolean(StringDecoder.decode(""), v).apply();
    }

    /**
     * Reads FLAG_D_REF_KEY, which markFlagD writes; despite the name, markFlagD does not touch the
     * key that isFlagD reads.
     */
    public boolean isFlagDRef() {
        return prefs.getBoolean(FLAG_D_REF_KEY, false);
    }

    public void setBoolE(boolean v) {
        prefs.edit().putBoolean(StringDecoder.decode(""), v).apply();
    }


    /**
     * Reads FLAG_D_KEY, written by setFlagD; isFlashlightOn returns this same value.
     */
    public boolean isFlagD() {
        return prefs.getBoolean(FLAG_D_KEY, false);
    }

    public boolean isFlagH0() {
        return prefs.getBoolean(FLAG_H0_KEY, false);
    }

    public void setFlagQ(boolean v) {
        prefs.edit().putBoolean(FLAG_Q_KEY, v).apply();
    }

    /**
     * Reads FLAG_I2_KEY with a default of true.
     */
    public boolean isFlagI2() {
        return prefs.getBoolean(FLAG_I2_KEY, true);
    }

    /**
     * Removes whatever entry has this key, of any stored type; removing a key that is absent does
     * nothing.
     */
    public void removeString(String key) {
        prefs.edit().remove(key).apply();
    }

    public void setFlagK(boolean v) {
        prefs.edit().putBoolean(FLAG_K_KEY, v).apply();
    }

    public boolean isBoolB() {
        return prefs.getBoolean(StringDecoder.decode(""), false);
    }

    /**
     * Writes true to FLAG_D_REF_KEY, the key isFlagDRef reads, not FLAG_D_KEY.
     */
    public void markFlagD() {
        prefs.edit().putBoolean(FLAG_D_REF_KEY, true).apply();
    }

    public void setLongC(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public boolean isFlagQ() {
        return prefs.getBoolean(FLAG_Q_KEY, false);
    }

    public void setLongG0(long v) {
        prefs.edit().putLong(LONG_G0_KEY, v).apply();
    }

    public void setIntD(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    public boolean isFlagK() {
        return prefs.getBoolean(FLAG_K_KEY, false);
    }

    /**
     * Paired with getStringM; passing null to putString removes the entry under SharedPreferences
     * rules, so getStringM then returns null.
     */
    public void setStringM(String v) {
        prefs.edit().putString(STRING_M_KEY, v).apply();
    }

    public void setLongD(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public long getLongD() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    /**
     * Writes INT_C_KEY, the key getIntC reads.
     */
    public void setIntCKey(int v) {
        prefs.edit().putInt(INT_C_KEY, v).apply();
    }

    public void setLongE(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public int getIntD() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    /**
     * Writes INT_B_KEY, the key getIntBDefault3 reads; getIntB reads a different key.
     */
    public void setIntB(int v) {
        prefs.edit().putInt(INT_B_KEY, v).apply();
    }

    public void setLongP(long v) {
        prefs.edit().putLong(LONG_P_KEY, v).apply();
    }

    public long getLongE() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setLongX(long v) {
        prefs.edit().putLong(LONG_X_KEY, v).apply();
    }

    public long getLongF() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setLongF(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public long getLongP() {
        return prefs.getLong(LONG_P_KEY, 0);
    }

    public void setLongH(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public long getLongX() {
        return prefs.getLong(LONG_X_KEY, 0);
    }

    public void setLongI(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public long getLongG() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setLongR(long v) {
        prefs.edit().putLong(LONG_R_KEY, v).apply();
    }

    public void setLongH2(long v) {
        prefs.edit().putLong(LONG_H2_KEY, v).apply();
    }

    public long getLongH() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setFlagF(boolean v) {
        prefs.edit().putBoolean(FLAG_F_KEY, v).apply();
    }

    public void setLongM(long v) {
        prefs.edit().putLong(LONG_M_KEY, v).apply();
    }

    public long getLongI() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    /**
     * Writes a key resolved through StringDecoder; getLongJ does not read that key but
     * LONG_J2_KEY, so it returns what setLongJ2 stored.
     */
    public void setLongJ(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    /**
     * LONG_J2_KEY is read by getLongJ, which returns 0 when nothing is stored.
     */
    public void setLongJ2(long v) {
        prefs.edit().putLong(LONG_J2_KEY, v).apply();
    }

    public long getLongH2() {
        return prefs.getLong(LONG_H2_KEY, 0);
    }

    public void setLongF2(long v) {
        prefs.edit().putLong(LONG_F2_KEY, v).apply();
    }

    public long getLongR() {
        return prefs.getLong(LONG_R_KEY, 0);
    }

    public long getLongM() {
        return prefs.getLong(LONG_M_KEY, 0);
    }

    /**
     * Takes no argument and stores the current wall-clock time, which getTimestampI0 returns later
     * (0 if never stamped).
     */
    public void setTimestampI0() {
        prefs.edit().putLong(TIMESTAMP_I0_KEY, System.currentTimeMillis()).apply();
    }

    public void setLongE2(long v) {
        prefs.edit().putLong(LONG_E2_KEY, v).apply();
    }

    public long getLongK() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public long getLongJ() {
        return prefs.getLong(LONG_J2_KEY, 0);
    }

    public void setIntL(int v) {
        prefs.edit().putInt(INT_L_KEY, v).apply();
    }

    public long getLongF2() {
        return prefs.getLong(LONG_F2_KEY, 0);
    }

    public void setFlagG(boolean v) {
        prefs.edit().putBoolean(FLAG_G_KEY, v).apply();
    }

    public long getTimestampI0() {
        return prefs.getLong(TIMESTAMP_I0_KEY, 0);
    }

    public long getLongE2() {
        return prefs.getLong(LONG_E2_KEY, 0);
    }

    /**
     * Stores the current time under TIMESTAMP_Z_KEY; getTimestampZ returns -1 until the first
     * call.
     */
    public void setTimestampZ() {
        prefs.edit().putLong(TIMESTAMP_Z_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Defaults to 5 when setIntL has not been called.
     */
    public int getIntL() {
        return prefs.getInt(INT_L_KEY, 5);
    }

    public void setLongN(long v) {
        prefs.edit().putLong(LONG_N_KEY, v).apply();
    }

    public void setStringSetC(Set<String> v) {
        prefs.edit().putStringSet(StringDecoder.decode(""), v).apply();
    }

    /**
     * -1 rather than 0 means never stamped, which keeps "unset" apart from any real time value.
     */
    public long getTimestampZ() {
        return prefs.getLong(TIMESTAMP_Z_KEY, -1);
    }

    public long getLongG0() {
        return prefs.getLong(LONG_G0_KEY, 0);
    }

    public void setIntG(int v) {
        prefs.edit().putInt(INT_G_KEY, v).apply();
    }

    public void setFlagA(boolean v) {
        prefs.edit().putBoolean(FLAG_A_KEY, v).apply();
    }

    public long getLongN() {
        return prefs.getLong(LONG_N_KEY, 0);
    }

    public void setIntW(int v) {
        prefs.edit().putInt(INT_W_KEY, v).apply();
    }

    public void setIntKey(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    // Seeds the set from the default packages and the filtered apps on first access
    public Set<String> getOrInitStringSet() {
        // Seeds only when the key is absent; a stored empty set counts as present, so clearing the
        // set does not cause it to be seeded again.
        if (!prefs.contains(StringDecoder.decode(""))) {
            // Copies the defaults into a new HashSet so the set returned by DefaultPackages.get()
            // is not changed by the addAll below; entries that appear in both sources are kept
            // once.
            Set<String> apps = new HashSet<>(DefaultPackages.get());
            // Loads the filtered apps synchronously on the calling thread, through AppManager and
            // the Context stored by init, which adds that cost to the first access.
            apps.addAll(DefaultPackages.fromList(
                    AppManager.getInstance(appContext).loadFilteredApps(appContext, true)));

            // apply() puts the seeded set into memory before returning, so the read below sees it
            // even before it reaches disk.
            prefs.edit()
                    .putStringSet(StringDecoder.decode(""), apps)
                    .apply();
        }
        // The same key is read back on both paths, so seeded and already stored sets are returned
        // the same way; the caller must not modify the returned set.
        return prefs.getStringSet(StringDecoder.decode(""), new HashSet<>());
    }

    public void setBoolKey(boolean v) {
        prefs.edit().putBoolean(StringDecoder.decode(""), v).apply();
    }

    public int getIntG() {
        return prefs.getInt(INT_G_KEY, 0);
    }

    public int getIntKey() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    public void setLongT(long v) {
        prefs.edit().putLong(LONG_T_KEY, v).apply();
    }

    public int getIntW() {
        return prefs.getInt(INT_W_KEY, 0);
    }

    public boolean isBoolKey() {
        return prefs.getBoolean(StringDecoder.decode(""), false);
    }

    public void setIntKey2(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    public void setLongKey(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public long getLongT() {
        return prefs.getLong(LONG_T_KEY, 0);
    }

    public void setLongKey2(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    /**
     * Writes FLAG_I_KEY, the same key that setFlagI writes and isFlagI reads; isFlagI2 reads
     * FLAG_I2_KEY, which no method here writes.
     */
    public void setFlagI2(boolean v) {
        prefs.edit().putBoolean(FLAG_I_KEY, v).apply();
    }

    public long getLongKey() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setFloatB(float v) {
        prefs.edit().putFloat(StringDecoder.decode(""), v).apply();
    }

    public void setFlagH(boolean v) {
        prefs.edit().putBoolean(FLAG_H_KEY, v).apply();
    }

    public int getIntKey2() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    public boolean isFlagE0() {
        return prefs.getBoolean(FLAG_E0_KEY, false);
    }

    public void setBoolKey2(boolean v) {
        prefs.edit().putBoolean(StringDecoder.decode(""), v).apply();
    }

    public void setFlagE0(boolean v) {
        prefs.edit().putBoolean(FLAG_E0_KEY, v).apply();
    }

    public long getLongKey2() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public long getLongKey3() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public void setLongKey3(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public void setLongKey4(long v) {
        prefs.edit().putLong(StringDecoder.decode(""), v).apply();
    }

    public float getFloatB() {
        return prefs.getFloat(StringDecoder.decode(""), 0f);
    }

    public long getLongB2() {
        return prefs.getLong(LONG_B2_KEY, 0);
    }

    public void setIntKey3(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    public void setLongB2(long v) {
        prefs.edit().putLong(LONG_B2_KEY, v).apply();
    }

    /**
     * Default true, unlike most boolean getters here, which default to false.
     */
    public boolean isBoolTrue() {
        return prefs.getBoolean(StringDecoder.decode(""), true);
    }

    public void setIntKey4(int v) {
        prefs.edit().putInt(StringDecoder.decode(""), v).apply();
    }

    public void setIntY(int v) {
        prefs.edit().putInt(INT_Y_KEY, v).apply();
    }

    public long getLongKey5() {
        return prefs.getLong(StringDecoder.decode(""), 0);
    }

    public int getIntY() {
        return prefs.getInt(INT_Y_KEY, 0);
    }

    public void setStringKey(String v) {
        prefs.edit().putString(StringDecoder.decode(""), v).apply();
    }

    public void setFlagB0(boolean v) {
        prefs.edit().putBoolean(FLAG_B0_KEY, v).apply();
    }

    public int getIntKey5() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    /**
     * Returns null when setStringM has never been called or was given null.
     */
    public String getStringM() {
        return prefs.getString(STRING_M_KEY, null);
    }

    public void setBoolKey3(boolean v) {
        prefs.edit().putBoolean(StringDecoder.decode(""), v).apply();
    }

    public void setLongC2(long v) {
        prefs.edit().putLong(LONG_C2_KEY, v).apply();
    }

    /**
     * Paired with setEventCount; there is no increment helper, so callers read the count, change
     * it and store it themselves.
     */
    public int getEventCount() {
        return prefs.getInt(KEY_EVENT_COUNT, 0);
    }

    public void setEventCount(int v) {
        prefs.edit().putInt(KEY_EVENT_COUNT, v).apply();
    }

    /**
     * Returns false until KEY_CONFIG_LOCKED is written; no method in this class writes that key.
     */
    public boolean isConfigLocked() {
        return prefs.getBoolean(KEY_CONFIG_LOCKED, false);
    }

    public void setPkgEnabled(boolean v) {
        prefs.edit().putBoolean(KEY_PKG_ENABLED, v).apply();
    }

    /**
     * Same value as isFlagD, so setFlagD is what changes this result.
     */
    public boolean isFlashlightOn() {
        return isFlagD();
    }

    public long getLastBatteryScanTime() {
        return prefs.getLong(KEY_LAST_BATTERY_SCAN_TIME, 0);
    }

    public void setLastBatteryScanTime(long v) {
        prefs.edit().putLong(KEY_LAST_BATTERY_SCAN_TIME, v).apply();
    }

    public int getClosedAppCount() {
        return prefs.getInt(KEY_CLOSED_APP_COUNT, 0);
    }

    public void setClosedAppCount(int v) {
        prefs.edit().putInt(KEY_CLOSED_APP_COUNT, v).apply();
    }

    public void setLastOptimizeTime(long v) {
        prefs.edit().putLong(KEY_LAST_OPTIMIZE_TIME, v).apply();
    }

    public int getBatterySaveCount() {
        return prefs.getInt(KEY_BATTERY_SAVE_COUNT, 0);
    }

    public void setBatterySaveCount(int v) {
        prefs.edit().putInt(KEY_BATTERY_SAVE_COUNT, v).apply();
    }

    public long getLastChannelTime() {
        return prefs.getLong(KEY_LAST_CHANNEL_TIME, 0);
    }

    public int getChannelCount() {
        return prefs.getInt(KEY_CHANNEL_COUNT, 0);
    }

    public void setPermissionDialogShown(boolean v) {
        prefs.edit().putBoolean(KEY_PERMISSION_DIALOG_SHOWN, v).apply();
    }

    /**
     * Reads KEY_REMAINING_JUNK_SIZE, the key setRemainingJunkSize writes, and returns 0 when
     * absent.
     */
    public long getLastTrashSize() {
        return prefs.getLong(KEY_REMAINING_JUNK_SIZE, 0);
    }

    public void setRemainingJunkSize(long v) {
        prefs.edit().putLong(KEY_REMAINING_JUNK_SIZE, v).apply();
    }

    public boolean isTrashCleaned() {
        return prefs.getBoolean(KEY_TRASH_CLEANED, false);
    }

    /**
     * Writes KEY_TRASH_CLEANED, which isTrashCleaned reads.
     */
    public void setCleaned(boolean v) {
        prefs.edit().putBoolean(KEY_TRASH_CLEANED, v).apply();
    }

    /**
     * -1 means never clicked; markAppLockClicked writes the current time here.
     */
    public long getAppLockClickTime() {
        return prefs.getLong(KEY_APP_LOCK_CLICK_TIME, -1);
    }

    public boolean isNotificationCleanEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION_CLEAN_ENABLED, false);
    }

    public void setNotificationCleanEnabled(boolean v) {
        prefs.edit().putBoolean(KEY_NOTIFICATION_CLEAN_ENABLED, v).apply();
    }

    public boolean isFirstLaunchReported() {
        return prefs.getBoolean(KEY_FIRST_LAUNCH_REPORTED, false);
    }

    /**
     * Defaults to true; setPermissionIconShown writes this same key, so calling it with false
     * turns this off.
     */
    public boolean isPermissionTipEnabled() {
        return prefs.getBoolean(KEY_PERMISSION_TIP_ENABLED, true);
    }

    public void setPermissionIconShown(boolean v) {
        prefs.edit().putBoolean(KEY_PERMISSION_TIP_ENABLED, v).apply();
    }

    public long getBatteryTipTime() {
        return prefs.getLong(KEY_BATTERY_TIP_TIME, 0);
    }

    public void setBatteryTipTime(long v) {
        prefs.edit().putLong(KEY_BATTERY_TIP_TIME, v).apply();
    }

    public long getCoolTipTime() {
        return prefs.getLong(KEY_COOL_TIP_TIME, 0);
    }

    public void setCoolTipTime(long v) {
        prefs.edit().putLong(KEY_COOL_TIP_TIME, v).apply();
    }

    public long getPermissionTipTime() {
        return prefs.getLong(KEY_PERMISSION_TIP_TIME, 0);
    }

    public void setPermissionTipTime(long v) {
        prefs.edit().putLong(KEY_PERMISSION_TIP_TIME, v).apply();
    }

    /**
     * Returns 0 unless KEY_PERMISSION_STATE was stored; no method in this class writes it.
     */
    public int getPermissionState() {
        return prefs.getInt(KEY_PERMISSION_STATE, 0);
    }

    public int getAdCloseTipsCount() {
        return prefs.getInt(KEY_AD_CLOSE_TIPS_COUNT, 0);
    }

    public void setAdCloseTipsCount(int v) {
        prefs.edit().putInt(KEY_AD_CLOSE_TIPS_COUNT, v).apply();
    }

    public void setAdCloseTipsTime(long v) {
        prefs.edit().putLong(KEY_AD_CLOSE_TIPS_TIME, v).apply();
    }

    public boolean isStoragePermissionDenied() {
        return prefs.getBoolean(KEY_STORAGE_PERMISSION_DENIED, false);
    }

    public void setStoragePermissionDenied(boolean v) {
        prefs.edit().putBoolean(KEY_STORAGE_PERMISSION_DENIED, v).apply();
    }

    public long getSavedSize() {
        return prefs.getLong(KEY_SAVED_SIZE, 0);
    }

    public void setSavedSize(long v) {
        prefs.edit().putLong(KEY_SAVED_SIZE, v).apply();
    }

    /**
     * Reads KEY_FREED_MEMORY, which setUsedMemory writes, so the two methods share one value.
     */
    public int getFreedMemory() {
        return prefs.getInt(KEY_FREED_MEMORY, 0);
    }

    public void setUsedMemory(int v) {
        prefs.edit().putInt(KEY_FREED_MEMORY, v).apply();
    }

    /**
     * Reads KEY_MEMORY_OFFSET, which setLastUsedMemory writes.
     */
    public int getMemoryOffset() {
        return prefs.getInt(KEY_MEMORY_OFFSET, 0);
    }

    public void setLastUsedMemory(int v) {
        prefs.edit().putInt(KEY_MEMORY_OFFSET, v).apply();
    }

    public int getBoostCount() {
        return prefs.getInt(KEY_BOOST_COUNT, 0);
    }

    public void setBoostCount(int v) {
        prefs.edit().putInt(KEY_BOOST_COUNT, v).apply();
    }

    public void setLastBoostTime(long v) {
        prefs.edit().putLong(KEY_LAST_BOOST_TIME, v).apply();
    }

    public void setLastCleanTime(long v) {
        prefs.edit().putLong(KEY_LAST_CLEAN_TIME, v).apply();
    }

    public long getLastScanTime() {
        return prefs.getLong(KEY_LAST_SCAN_TIME, 0);
    }

    public void setLastScanTime(long v) {
        prefs.edit().putLong(KEY_LAST_SCAN_TIME, v).apply();
    }

    public boolean isPermissionDeniedForever() {
        return prefs.getBoolean(KEY_PERMISSION_DENIED_FOREVER, false);
    }

    public void setPermissionDeniedForever(boolean v) {
        prefs.edit().putBoolean(KEY_PERMISSION_DENIED_FOREVER, v).apply();
    }

    /**
     * Stored as a String, not a number, and null when nothing has been stored.
     */
    public String getLastCleanSize() {
        return prefs.getString(KEY_LAST_CLEAN_SIZE, null);
    }

    public void setLastCleanSize(String v) {
        prefs.edit().putString(KEY_LAST_CLEAN_SIZE, v).apply();
    }

    public int getCleanCount() {
        return prefs.getInt(KEY_CLEAN_COUNT, 0);
    }

    public void setCleanCount(int v) {
        prefs.edit().putInt(KEY_CLEAN_COUNT, v).apply();
    }

    public int getJunkCleanCount() {
        return prefs.getInt(KEY_JUNK_CLEAN_COUNT, 0);
    }

    public void setJunkCleanCount(int v) {
        prefs.edit().putInt(KEY_JUNK_CLEAN_COUNT, v).apply();
    }

    public long getTotalCleanedSize() {
        return prefs.getLong(KEY_TOTAL_CLEANED_SIZE, 0);
    }

    public void setTotalCleanedSize(long v) {
        prefs.edit().putLong(KEY_TOTAL_CLEANED_SIZE, v).apply();
    }

    public void setLastJunkCleanTime(long v) {
        prefs.edit().putLong(KEY_LAST_JUNK_CLEAN_TIME, v).apply();
    }

    public void setCpuCoolStartTime(long v) {
        prefs.edit().putLong(KEY_CPU_COOL_START_TIME, v).apply();
    }

    /**
     * Reads the end time written by setCpuCoolEndTime; the start time from setCpuCoolStartTime is
     * kept under a separate key that no method here reads.
     */
    public long getCpuCoolTime() {
        return prefs.getLong(KEY_CPU_COOL_END_TIME, 0);
    }

    public void setCpuCoolEndTime(long v) {
        prefs.edit().putLong(KEY_CPU_COOL_END_TIME, v).apply();
    }

    public int getCpuCoolCount() {
        return prefs.getInt(KEY_CPU_COOL_COUNT, 0);
    }

    public void setCpuCoolCount(int v) {
        prefs.edit().putInt(KEY_CPU_COOL_COUNT, v).apply();
    }

    /**
     * Paired with setCooledTemperature; 0f when nothing has been stored.
     */
    public float getCooledTemperature() {
        return prefs.getFloat(KEY_COOLED_TEMPERATURE, 0f);
    }

    public void setCooledTemperature(float v) {
        prefs.edit().putFloat(KEY_COOLED_TEMPERATURE, v).apply();
    }

    public boolean isPermissionNeverAsk() {
        return prefs.getBoolean(KEY_PERMISSION_NEVER_ASK, false);
    }

    public void setPermissionNeverAsk(boolean v) {
        prefs.edit().putBoolean(KEY_PERMISSION_NEVER_ASK, v).apply();
    }

    public int getRecoveredImageCount() {
        return prefs.getInt(KEY_RECOVERED_IMAGE_COUNT, 0);
    }

    public long getMemNotifyTime() {
        return prefs.getLong(KEY_MEM_NOTIFY_TIME, 0);
    }

    public void setMemNotifyTime(long v) {
        prefs.edit().putLong(KEY_MEM_NOTIFY_TIME, v).apply();
    }

    public long getCpuNotifyTime() {
        return prefs.getLong(KEY_CPU_NOTIFY_TIME, 0);
    }

    public void setCpuNotifyTime(long v) {
        prefs.edit().putLong(KEY_CPU_NOTIFY_TIME, v).apply();
    }

    public long getTrashNotifyTime() {
        return prefs.getLong(KEY_TRASH_NOTIFY_TIME, 0);
    }

    public void setTrashNotifyTime(long v) {
        prefs.edit().putLong(KEY_TRASH_NOTIFY_TIME, v).apply();
    }

    public boolean isLocalConfigReloaded() {
        return prefs.getBoolean(KEY_LOCAL_CONFIG_RELOADED, false);
    }

    /**
     * Read-only here: returns false until KEY_CONFIG_READY is written; no method in this class
     * writes it.
     */
    public boolean isConfigReady() {
        return prefs.getBoolean(KEY_CONFIG_READY, false);
    }

    public long getLocalConfigTime() {
        return prefs.getLong(KEY_LOCAL_CONFIG_TIME, 0);
    }

    public int getSceneLimit() {
        return prefs.getInt(KEY_SCENE_LIMIT, 0);
    }

    public void setSceneLimit(int v) {
        prefs.edit().putInt(KEY_SCENE_LIMIT, v).apply();
    }

    /**
     * Defaults to 3 when setFrequency has not been called.
     */
    public int getFrequency() {
        return prefs.getInt(KEY_FREQUENCY, 3);
    }

    public void setFrequency(int v) {
        prefs.edit().putInt(KEY_FREQUENCY, v).apply();
    }

    /**
     * Static like the methods at the top of the class, so it goes through getInstance() and throws
     * IllegalStateException before init.
     */
    public static boolean isSpecialPermissionGranted() {
        return getInstance().prefs.getBoolean(KEY_SPECIAL_PERMISSION_GRANTED, false);
    }

    public static void setSpecialPermissionGranted(boolean v) {
        getInstance().prefs.edit().putBoolean(KEY_SPECIAL_PERMISSION_GRANTED, v).apply();
    }

    public static long getScreenNotifyTime() {
        return getInstance().prefs.getLong(KEY_SCREEN_NOTIFY_TIME, 0);
    }

    public static void setScreenNotifyTime(long v) {
        getInstance().prefs.edit().putLong(KEY_SCREEN_NOTIFY_TIME, v).apply();
    }

    /**
     * Paired with setScreenNotifyIndex; 0 until the first store.
     */
    public static int getScreenNotifyIndex() {
        return getInstance().prefs.getInt(KEY_SCREEN_NOTIFY_INDEX, 0);
    }

    public static void setScreenNotifyIndex(int v) {
        getInstance().prefs.edit().putInt(KEY_SCREEN_NOTIFY_INDEX, v).apply();
    }

    public void markFirstLaunchReported() {
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH_REPORTED, true).apply();
    }

    /**
     * Stamps the current time, which getAppLockClickTime returns in place of its -1 default.
     */
    public void markAppLockClicked() {
        prefs.edit().putLong(KEY_APP_LOCK_CLICK_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Only sets true; isLocalConfigReloaded has no way to go back to false through this class.
     */
    public void markLocalConfigReloaded() {
        prefs.edit().putBoolean(KEY_LOCAL_CONFIG_RELOADED, true).apply();
    }

    /**
     * Stores the current time; no method in this class reads this key.
     */
    public void markSplashAdRequested() {
        prefs.edit().putLong(KEY_SPLASH_AD_REQUEST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Stores the current time that getLastChannelTime returns; resetChannelCount sets the related
     * count back to 0 under its own key.
     */
    public void saveChannelTime() {
        prefs.edit().putLong(KEY_LAST_CHANNEL_TIME, System.currentTimeMillis()).apply();
    }

    public void resetChannelCount() {
        prefs.edit().putInt(KEY_CHANNEL_COUNT, 0).apply();
    }

    /**
     * Read-then-store-plus-one on KEY_RECOVERED_IMAGE_COUNT, starting from 0 when absent, so the
     * first call stores 1.
     */
    public void addRecoveredImageCount() {
        prefs.edit().putInt(KEY_RECOVERED_IMAGE_COUNT, getRecoveredImageCount() + 1).apply();
    }

    /**
     * Defaults to true, so temperatures read as Celsius until a false value is stored under this
     * key.
     */
    public boolean isCelsius() {
        return prefs.getBoolean(StringDecoder.decode(""), true);
    }

    /** When the app was first installed. */
    public long getInstallTime() {
        // Asks the PackageManager about this app's own package, using the Context saved by init;
        // the result does not come from the preferences file.
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the current time is returned, so the result is always a
            // usable time but not the real install time.
            return System.currentTimeMillis();
        }
    }

    /**
     * Delegates to IgnoreList with the stored Context; this reads nothing from prefs.
     */
    public Set<String> getIgnoredPackages() {
        return IgnoreList.getInstance(appContext).getPackages();
    }

    /**
     * Returns a new empty set when KEY_WHITELIST is absent; no method in this class writes that
     * key, and a stored set must not be modified in place.
     */
    public Set<String> getWhitelist() {
        return prefs.getStringSet(KEY_WHITELIST, new HashSet<>());
    }

    /** Reads the file again when another process (the notification listener) has written it. */
    public void refresh() {
        // The SharedPreferences object returned here is discarded and prefs is not reassigned, so
        // any reload depends on how the platform handles MODE_MULTI_PROCESS for the file opened
        // under this name.
        appContext.getSharedPreferences(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS);
    }

    /**
     * Paired with setCooledTemperature, which keeps the temperature after cooling under
     * KEY_COOLED_TEMPERATURE; no method in this class reads the value stored here.
     */
    public void setTemperatureBeforeCool(float v) {
        prefs.edit().putFloat(KEY_TEMPERATURE_BEFORE_COOL, v).apply();
    }
}
