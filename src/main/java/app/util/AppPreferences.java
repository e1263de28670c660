/*
 * Static key-value settings store over Android SharedPreferences: each setter writes one typed
 * value with apply(), and each getter reads it back with a fixed default when the key is absent.
 * Most accessors go through getPreferences, which opens a private named file once and caches it in
 * a static field. Thread count, retry delay, max connections, saveLong and getLong instead use the
 * default shared preferences, which is a separate file, so a key written through one path is not
 * seen by the other. Every key name is computed once, at class load, by StringDecoder.decode.
 * setConfigJson touches both stores: the raw config goes to the cached file, and a connection
 * limit read from it goes to the default preferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Name of the private file opened by getPreferences; changing it leaves every value already
     * stored in the old file unreachable through this class.
     */
    private static final String PREFS_NAME = StringDecoder.decode("");

    /**
     * Written only by setFirstRunTimeIfAbsent, so it keeps the first timestamp ever recorded.
     */
    private static final String FIRST_RUN_TIME = StringDecoder.decode("");
    private static final String RESERVED_KEY = StringDecoder.decode("");
    private static final String ENABLED_FLAG = StringDecoder.decode(""); // 是否启用
    private static final String PRIVACY_ACCEPTED = StringDecoder.decode("");   // 隐私政策是否已同意
    private static final String TERMS_ACCEPTED = StringDecoder.decode("");     // 用户协议是否已同意
    private static final String LAST_SYNC_TIME = StringDecoder.decode(""); // 上次同步时间戳
    private static final String SPARE_KEY = StringDecoder.decode("");
    /**
     * The only public key here, so other classes can refer to the same stored version code
     * directly.
     */
    public static final String VERSION_CODE = StringDecoder.decode(""); // 版本号缓存
    private static final String USER_TOKEN = StringDecoder.decode("");
    private static final String LAST_SHOWN_TIME = StringDecoder.decode("");
    private static final String FIRST_LAUNCH = StringDecoder.decode(""); // 是否首次启动
    private static final String USER_ID = StringDecoder.decode("");
    private static final String DEVICE_ID = StringDecoder.decode("");
    private static final String NOTIFY_ENABLED = StringDecoder.decode("");
    private static final String SOUND_ENABLED = StringDecoder.decode("");
    private static final String DEBUG_MODE = StringDecoder.decode("");
    private static final String RETRY_COUNT = StringDecoder.decode("");
    private static final String SESSION_ID = StringDecoder.decode("");
    private static final String AUTO_UPDATE = StringDecoder.decode("");
    private static final String CONFIG_JSON = StringDecoder.decode("");
    private static final String RETRY_DELAY_MS = StringDecoder.decode("");
    private static final String MAX_CONNECTIONS = StringDecoder.decode("");
    private static final String THREAD_COUNT = StringDecoder.decode("");

    /**
     * Filled lazily by getPreferences on first use and then shared by every caller; nothing in
     * this class resets it.
     */
    private static SharedPreferences cachedPreferences = null;

    public static void setDeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(DEVICE_ID, deviceId).apply();
    }

    public static void setUserToken(Context context, String token) {
        getPreferences(context).edit().putString(USER_TOKEN, token).apply();
    }

    /**
     * Parses the config only to pull out a connection limit, and forwards it to setMaxConnections,
     * which writes to the default preferences rather than the cached file. Invalid JSON only
     * prints the stack trace: the stored limit is left unchanged, but the raw string is still
     * saved below.
     */
    public static void setConfigJson(Context context, String configJson) {
        SharedPreferences prefs = getPreferences(context);
        try {
            JSONObject raw = new JSONObject(configJson);
            // optInt falls back to 6 when the parsed object lacks that key or its value is not
            // numeric, so such a config sets the limit to 6.
            int maxConn = raw.optInt(StringDecoder.decode(""), 6);
            setMaxConnections(context, maxConn);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // Runs after the parse attempt whatever its outcome, so getConfigJson can return text that
        // failed to parse.
        prefs.edit().putString(CONFIG_JSON, configJson).apply();
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        getPreferences(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }

    public static void setDebugMode(Context context, boolean on) {
        getPreferences(context).edit().putBoolean(DEBUG_MODE, on).apply();
    }

    /**
     * The argument order puts the context last, unlike the other setters.
     */
    public static void setVersionCode(int version, Context context) {
        getPreferences(context).edit().putInt(VERSION_CODE, version).apply();
    }

    public static void setEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(ENABLED_FLAG, enabled).apply();
    }

    /**
     * Writes only when the key has never been stored, so the earliest call wins. For example,
     * calls with 100 and then 200 leave 100, and getFirstRunTime returns 100.
     */
    public static void setFirstRunTimeIfAbsent(Context context, long timestamp) {
        SharedPreferences prefs = getPreferences(context);
        if (!prefs.contains(FIRST_RUN_TIME)) {
            prefs.edit().putLong(FIRST_RUN_TIME, timestamp).apply();
        }
    }

    public static void setRetryCount(Context context, int count) {
        getPreferences(context).edit().putInt(RETRY_COUNT, count).apply();
    }

    public static void setSessionId(Context context, String sessionId) {
        getPreferences(context).edit().putString(SESSION_ID, sessionId).apply();
    }

    public static void setPrivacyAccepted(Context context, boolean accepted) {
        getPreferences(context).edit().putBoolean(PRIVACY_ACCEPTED, accepted).apply();
    }

    public static void setTermsAccepted(Context context, boolean accepted) {
        getPreferences(context).edit().putBoolean(TERMS_ACCEPTED, accepted).apply();
    }

    public static void setAutoUpdate(Context context, boolean auto) {
        getPreferences(context).edit().putBoolean(AUTO_UPDATE, auto).apply();
    }

    public static void setLastShownTime(Context context, long timestamp) {
        getPreferences(context).edit().putLong(LAST_SHOWN_TIME, timestamp).apply();
    }

    public static void setLastSyncTime(Context context, long time) {
        getPreferences(context).edit().putLong(LAST_SYNC_TIME, time).apply();
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(NOTIFY_ENABLED, enabled).apply();
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(SOUND_ENABLED, enabled).apply();
    }

    /**
     * Uses the default shared preferences, so only getThreadCount reads this value back.
     */
    public static void setThreadCount(Context ctx, int count) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(THREAD_COUNT, count).apply();
    }

    /**
     * Generic string write into the cached file under a caller-supplied key; the matching read is
     * getString.
     */
    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Default-preferences write, read back only by getRetryDelayMs.
     */
    public static void setRetryDelayMs(Context ctx, long ms) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(RETRY_DELAY_MS, ms).apply();
    }

    /**
     * Default-preferences write; also called from setConfigJson with the limit parsed from the
     * config.
     */
    public static void setMaxConnections(Context ctx, int max) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(MAX_CONNECTIONS, max).apply();
    }

    /**
     * Takes the value before the key, and writes to the default preferences. Only getLong sees it,
     * not the cached-file getters.
     */
    public static void saveLong(Context ctx, long value, String key) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, value).apply();
    }

    public static boolean isFirstLaunch(Context ctx) {
        return getPreferences(ctx).getBoolean(FIRST_LAUNCH, false);
    }

    public static boolean isDebugMode(Context context) {
        return getPreferences(context).getBoolean(DEBUG_MODE, false);
    }

    /**
     * -1 means no version has been cached yet; since -1 never equals 50000, isVersion50000 is
     * false until a version is stored.
     */
    public static int getVersionCode(Context context) {
        return getPreferences(context).getInt(VERSION_CODE, -1);
    }

    public static boolean isEnabled(Context ctx) {
        return getPreferences(ctx).getBoolean(ENABLED_FLAG, false);
    }

    /**
     * 0 signals that no first-run time was ever recorded.
     */
    public static long getFirstRunTime(Context context) {
        return getPreferences(context).getLong(FIRST_RUN_TIME, 0L);
    }

    public static int getRetryCount(Context ctx) {
        return getPreferences(ctx).getInt(RETRY_COUNT, 0);
    }

    /**
     * Null until setSessionId has stored a value.
     */
    @Nullable
    public static String getSessionId(Context context) {
        return getPreferences(context).getString(SESSION_ID, null);
    }

    public static boolean isPrivacyAccepted(Context context) {
        return getPreferences(context).getBoolean(PRIVACY_ACCEPTED, false);
    }

    public static boolean isTermsAccepted(Context context) {
        return getPreferences(context).getBoolean(TERMS_ACCEPTED, false);
    }

    public static long getLastShownTime(Context context) {
        return getPreferences(context).getLong(LAST_SHOWN_TIME, 0L);
    }

    public static long getLastSyncTime(Context context) {
        return getPreferences(context).getLong(LAST_SYNC_TIME, 0L);
    }

    public static boolean isNotifyEnabled(Context context) {
        return getPreferences(context).getBoolean(NOTIFY_ENABLED, false);
    }

    public static boolean isSoundEnabled(Context context) {
        return getPreferences(context).getBoolean(SOUND_ENABLED, false);
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString(USER_ID, null);
    }

    public static String getDeviceId(Context ctx) {
        return getPreferences(ctx).getString(DEVICE_ID, null);
    }

    public static int getThreadCount(Context ctx) {
        // Reads from the default preferences, where 6 is returned if setThreadCount was never
        // called.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(THREAD_COUNT, 6);
    }

    public static String getUserToken(Context ctx) {
        return getPreferences(ctx).getString(USER_TOKEN, null);
    }

    public static String getString(Context ctx, String key) {
        return getPreferences(ctx).getString(key, null);
    }

    public static long getRetryDelayMs(Context ctx) {
        // 1500 is returned until setRetryDelayMs stores a value.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(RETRY_DELAY_MS, 1500L);
    }

    public static int getMaxConnections(Context ctx) {
        // The default of 6 matches the fallback in setConfigJson, so an unset limit and a config
        // without the field both read as 6.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(MAX_CONNECTIONS, 6);
    }

    public static String getConfigJson(Context context) {
        return getPreferences(context).getString(CONFIG_JSON, null);
    }

    public static long getLong(Context ctx, String key) {
        // Reads the default preferences written by saveLong; an absent key gives 0.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, 0L);
    }

    /**
     * The context passed on the first call opens the file; later calls ignore their context and
     * return the cached instance. MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (cachedPreferences == null) {
            cachedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return cachedPreferences;
    }

    /**
     * True only when the cached version code is exactly 50000; an unset code (-1) gives false.
     */
    public static boolean isVersion50000(Context context) {
        return getVersionCode(context) == 50000;
    }

    public static boolean isAutoUpdate(Context context) {
        // Defaults to true, unlike the other boolean flags here, which read false when unset.
        return getPreferences(context).getBoolean(AUTO_UPDATE, true);
    }

    public static void setUserId(Context context, String userId) {
        getPreferences(context).edit().putString(USER_ID, userId).apply();
    }

}
