/*
 * Stores the app's persistent settings and counters in one private SharedPreferences file named by
 * PREFS_NAME, each under a key from StringDecoder.decode, with per-item values using a prefix
 * joined to a PrefKey, ResultKey or caller string. Most accessors open the file through
 * BoostApplication.getInstance(), while those taking a Context open the same file name through
 * that Context, so both routes see the same values. getDayCount and getDailyCount call
 * refreshDayWindow first, so counts from a window older than a day are zeroed before being read.
 * recordSession updates a rolling open count, the last open time and a running total, in that
 * order. Writes use either apply, which updates memory at once and saves in the background, or
 * commit, which saves before returning.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.app.booster.app.BoostApplication;

public class AppPrefs {
    /**
     * Name of the single preferences file every method here opens.
     */
    private static final String PREFS_NAME = StringDecoder.decode("");

    private static final String RESULT_COUNT_PREFIX = StringDecoder.decode("");

    private static final String KEY_CONFIG_URL = StringDecoder.decode("");

    private static final String KEY_DAILY_LIMIT = StringDecoder.decode("");

    private static final String KEY_LAUNCH_SCORE = StringDecoder.decode("");

    private static final String KEY_LAST_REPORT = StringDecoder.decode("");

    private static final String KEY_FIRST_LAUNCH = StringDecoder.decode("");

    private static final String KEY_INSTALL_TIME = StringDecoder.decode("");

    private static final String KEY_LAST_SYNC_TIME = StringDecoder.decode("");

    private static final String KEY_SESSION_COUNT = StringDecoder.decode("");

    private static final String KEY_DAY_COUNT = StringDecoder.decode("");

    /**
     * Prefix joined with PrefKey.key for the per-item daily counts that refreshDayWindow zeroes.
     */
    private static final String KEY_SCAN_PREFIX = StringDecoder.decode("");

    private static final String KEY_FLAG_A = StringDecoder.decode("");

    private static final String KEY_FLAG_B = StringDecoder.decode("");

    private static final String KEY_ROUND_COUNT = StringDecoder.decode("");

    private static final String KEY_TOGGLE_PREFIX = StringDecoder.decode("");

    private static final String KEY_WEEK_COUNT = StringDecoder.decode("");

    private static final String KEY_TAG_PREFIX = StringDecoder.decode("");

    private static final String KEY_ITEM_PREFIX = StringDecoder.decode("");

    private static final String KEY_ENABLED = StringDecoder.decode("");

    private static final String KEY_NOTIFY = StringDecoder.decode("");

    /**
     * Prefix joined with PrefKey.key for the time read by getLastShownTime and written by
     * setLastShown.
     */
    private static final String PREFIX_BLOCK_TIME = StringDecoder.decode("");

    /**
     * Start of the current daily window in epoch milliseconds; a stored 0 or an absent value means
     * no window has been opened yet.
     */
    private static final String KEY_DAY_START = StringDecoder.decode("");

    private static final String KEY_RESULT_STATE = StringDecoder.decode("");

    private static final String KEY_SESSION_TOTAL = StringDecoder.decode("");

    private static final String KEY_SESSION_DAILY = StringDecoder.decode("");

    private static final String KEY_LAST_OPEN_TIME = StringDecoder.decode("");
  /**
   * Returned by getDailyLimit when no limit has been stored.
   */
  public static final  int    DEFAULT_DAILY_LIMIT  = 30;

  private static final String KEY_TIMESTAMP_PREFIX = StringDecoder.decode("");

    private static final String KEY_SHOWN_FLAG = StringDecoder.decode("");

    private static final String KEY_PENDING_COUNT = StringDecoder.decode("");

    private static final String KEY_FIRST_RUN_FLAG = StringDecoder.decode("");

    private static final String KEY_STATE_PREFIX = StringDecoder.decode("");

    private static final String KEY_SHOWN_PREFIX = StringDecoder.decode("");

    private static final String KEY_LAUNCH_COUNT = StringDecoder.decode("");

    private static final String KEY_CONSENT = StringDecoder.decode("");

    private static final String KEY_SESSION_ID = StringDecoder.decode("");
  public static final  int    DEFAULT_PAGE_SIZE    = 5;

  private static final String KEY_RUN_COUNT = StringDecoder.decode("");
  public static final  int    DEFAULT_RETRY_COUNT  = 4;

  private static final String KEY_ACTIVE_COUNT    = StringDecoder.decode("");
    private static final String KEY_LAST_VISIT      = StringDecoder.decode("");
  public static final  String KEY_VERSION         = StringDecoder.decode("");
    private static final String KEY_USER_TOKEN      = StringDecoder.decode("");

  public static long lastSyncTime;
  public static int  sessionCounter;
  public static int  dayCounter;
  public static long  lastShownTime;
  public static int  dailyCounter;
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
   */
  private static final int ONE_DAY_MS = 24 * 60 * 60 * 1000;
  public static long lastDayStart;

  public static final int MAX_FAILURES = 10;
  public static final int DEFAULT_QUEUE_SIZE = 5;

  /**
   * Returns 0 when no window has been started, which refreshDayWindow treats as the first run.
   */
  private static long getDayStart() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getLong(KEY_DAY_START, 0);
  }

  /**
   * Written with apply, so the next getDayStart sees the new value at once even before it reaches
   * disk.
   */
  private static void setDayStart(long value) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(KEY_DAY_START, value)
                    .apply();
  }

  /**
   * Zeroes the day count and the daily count of every PrefKey once more than a day has passed
   * since the stored window start, then opens a new window at the current time.
   */
  public static void refreshDayWindow() {
    long lastDayStart = getDayStart();
    long now = System.currentTimeMillis();

    // First call: opens a window at now and returns without resetting any count.
    if (lastDayStart == 0) {
      setDayStart(now);
      return;
    }

    // Strictly greater: a start of 1,000 and a now of 86,401,000 differ by exactly 86,400,000, so
    // nothing resets; one millisecond later it does. The new window begins at now, not at start
    // plus one day, and a clock set back keeps the difference negative, so no reset happens.
    if (now - lastDayStart > ONE_DAY_MS) {
      // Reset daily counts
      setDayCount(0);
      // Every PrefKey constant is reset, including ones never counted; setDailyCount uses apply,
      // so the read in getDailyCount right after sees 0.
      for (PrefKey prefKey : PrefKey.values()) {
        setDailyCount(prefKey, 0);
      }
      setDayStart(now); // Update start time
    }
  }


  /**
   * Stores the flag under KEY_NOTIFY, saved in the background by apply.
   */
  public static void setEnabled(boolean flag) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_NOTIFY, flag).apply();
  }

  /**
   * Stores the value under KEY_ENABLED; commit blocks until the file is written.
   */
  public static void setFirstRunDone(boolean value) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, value).commit();
  }

  /**
   * Each distinct level string gets its own int entry under KEY_ITEM_PREFIX; getLevelValue builds
   * the same key and returns 0 when absent. A null level is joined as the text "null" rather than
   * failing.
   */
  public static void setLevelValue(String level, int value) {
    // 构建完整的 SharedPreferences 键名
    String key = KEY_ITEM_PREFIX + level;

    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.commit(); // 同步保存更改
  }

  public static int getLevelValue(String level) {
    // 构建完整的 SharedPreferences 键名
    String key = KEY_ITEM_PREFIX + level;

    // 获取 SharedPreferences 实例并返回值
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    return prefs.getInt(key, 0); // 默认值为 0
  }

  /**
   * Per-tag boolean under KEY_TOGGLE_PREFIX plus tag, written synchronously with commit; a null
   * tag is joined as "null".
   */
  public static void setToggle(String tag, boolean flagEnabled) {
    // 构建完整的 SharedPreferences 键名
    String key = KEY_TOGGLE_PREFIX + tag;

    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putBoolean(key, flagEnabled);
    editor.commit(); // 同步保存更改
  }

  /**
   * False until setConsent stores a value.
   */
  public static boolean isConsent() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CONSENT, false);
  }

  /**
   * This class only ever writes true for KEY_FLAG_B; isFlagB reads it with a default of false.
   */
  public static void markFlagB() {
    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putBoolean(KEY_FLAG_B, true);
    editor.commit(); // 同步保存更改
  }

  public static boolean isFlagB() {
    // 获取 SharedPreferences 实例并返回值
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    return prefs.getBoolean(KEY_FLAG_B, false); // 默认值为 false
  }

  /**
   * Reads KEY_FLAG_A, which markFlagA sets to true; this class never writes false for it.
   */
  public static boolean isFlagA() {
    // 获取 SharedPreferences 实例并返回值
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    return prefs.getBoolean(KEY_FLAG_A, false); // 默认值为 false
  }

    /**
     * Returns the stored rolling count only while the last recorded open is less than
     * AppConfig.DAY_MILLIS ago, otherwise 0, without clearing the stored value.
     */
    public static int getRecentSessionCount() {
        SharedPreferences prefs = BoostApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastDay = getLastOpenTime();
        // Each recordSession moves the last open time forward, so the count lapses only after a
        // gap longer than AppConfig.DAY_MILLIS between two opens, not at a fixed time of day.
        if (System.currentTimeMillis() - lastDay < AppConfig.DAY_MILLIS) {
            return prefs.getInt(KEY_SESSION_DAILY, 0);
        } else {
            return 0;
        }
    }

  public static void markFlagA() {
    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putBoolean(KEY_FLAG_A, true);
    editor.commit(); // 同步保存更改
  }

  /**
   * Per-action time under KEY_TIMESTAMP_PREFIX plus action; getTimestamp builds the same key and
   * returns 0 when absent.
   */
  public static void setTimestamp(String action, long timestamp) {
    // 构建完整的 SharedPreferences 键名
    String key = KEY_TIMESTAMP_PREFIX + action;

    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putLong(key, timestamp);
    editor.commit(); // 同步保存更改
  }

  public static void setDailyLimit(final int limit) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_DAILY_LIMIT, limit)
                    .apply();
  }

  /**
   * Falls back to DEFAULT_DAILY_LIMIT (30) only when nothing is stored; a stored 0 comes back as
   * 0.
   */
  public static int getDailyLimit() {

    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_DAILY_LIMIT, DEFAULT_DAILY_LIMIT);
  }

  /**
   * Runs refreshDayWindow first so a count left from an expired window reads as 0; a key never set
   * also reads 0.
   */
  public static int getDailyCount(final PrefKey prefKey) {
    refreshDayWindow();
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_SCAN_PREFIX + prefKey.key, 0);
  }

  /**
   * Does not check the window itself; a value written after the window has expired is zeroed by
   * the next refreshDayWindow call.
   */
  public static void setDailyCount(final PrefKey prefKey, final int count) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_SCAN_PREFIX + prefKey.key, count)
                    .apply();
  }

  /**
   * Same window check as getDailyCount, applied to the single overall day count.
   */
  public static int getDayCount() {
    refreshDayWindow();
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_DAY_COUNT, 0);
  }

  public static void setDayCount(final int count) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_DAY_COUNT, count)
                    .apply();
  }

  /**
   * Per-PrefKey count under KEY_SHOWN_PREFIX; unlike the daily counts, refreshDayWindow never
   * resets it.
   */
  public static int getShownCount(final PrefKey prefKey) {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_SHOWN_PREFIX + prefKey.key, 0);
  }

  public static void setShownCount(final PrefKey prefKey, final int count) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_SHOWN_PREFIX + prefKey.key, count)
                    .apply();
  }

  /**
   * Keyed by ResultKey.key under RESULT_COUNT_PREFIX with default 0; setResultCount writes the
   * same key.
   */
  public static int getResultCount(final ResultKey resultKey) {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(RESULT_COUNT_PREFIX + resultKey.key, 0);

  }

  public static void setResultCount(final ResultKey resultKey, final int count) {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String key = RESULT_COUNT_PREFIX + resultKey.key;
    prefs.edit().putInt(key, count).apply();
  }

  /**
   * Returns -1 when no time is stored for this PrefKey, which sets an unset entry apart from a
   * stored 0.
   */
  public static long getLastShownTime(final PrefKey prefKey) {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getLong(PREFIX_BLOCK_TIME + prefKey.key, -1);
  }

  /**
   * Stores the time under PREFIX_BLOCK_TIME plus the PrefKey's key, the entry getLastShownTime
   * reads.
   */
  public static void setLastShown(final PrefKey prefKey, final long lastAllowed) {

    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(PREFIX_BLOCK_TIME + prefKey.key, lastAllowed)
                    .apply();
  }



  /**
   * Reads KEY_SHOWN_FLAG, which setShownFlag sets to true; false by default.
   */
  public static boolean isNotified() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getBoolean(KEY_SHOWN_FLAG, false);
  }

  public static boolean isFirstRunFlag() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getBoolean(KEY_FIRST_RUN_FLAG, false);
  }

  /**
   * Only ever writes true; isFirstRunFlag reads it with default false.
   */
  public static void markFirstRunFlag() {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST_RUN_FLAG, true).apply();
  }

  /**
   * Reads the KEY_RESULT_STATE entry, not the KEY_SESSION_TOTAL constant that recordDaySession
   * increments; setSessionTotal writes the same KEY_RESULT_STATE entry.
   */
  public static int getSessionTotal() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_RESULT_STATE, 0);
  }

  public static void setSessionTotal(int sessionTotal) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_RESULT_STATE, sessionTotal).apply();
  }

  /**
   * Returns 0 when no open has been recorded.
   */
  public static long getLastOpenTime() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getLong(KEY_LAST_OPEN_TIME, 0);
  }

  public static void setLastOpenTime(long time) {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putLong(KEY_LAST_OPEN_TIME, time);
    editor.commit(); // 同步保存更改
  }

  /**
   * Counts one app open. The rolling count is computed before the open time is updated, so the
   * within-a-day test in getRecentSessionCount measures from the previous open.
   */
  public static void recordSession() {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    // Example: last open two hours ago with a stored count of 3 writes 4; if the gap exceeded
    // AppConfig.DAY_MILLIS, getRecentSessionCount returns 0 and the count restarts at 1.
    int    recent = getRecentSessionCount() + 1;
    editor.putInt(KEY_SESSION_DAILY, recent); // 24小时内的启动次数
    editor.commit(); // 同步保存更改

    // Must follow the count update; moving it first would measure the gap from this very open.
    setLastOpenTime(System.currentTimeMillis());
    // Also adds one to the running total kept under KEY_SESSION_TOTAL.
    recordDaySession();
  }

  /**
   * Reads the current total through getSessionDayTotal (0 when absent) and commits total + 1; for
   * example, 9 becomes 10.
   */
  public static void recordDaySession() {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putInt(KEY_SESSION_TOTAL, getSessionDayTotal() + 1); // 累计启动次数

    editor.commit(); // 同步保存更改
  }

  public static int getSessionDayTotal() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_SESSION_TOTAL, 0);
  }

  public static void setRunCount(int runCount) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_RUN_COUNT, runCount)
                    .apply();
  }

  /**
   * Writes KEY_SESSION_COUNT, which getSessionCount reads with default 0.
   */
  public static void setSessionCount(int runCount) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_SESSION_COUNT, runCount)
                    .apply();
  }

  public static int getSessionCount() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_SESSION_COUNT, 0);
  }

  public static int getPendingCount() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_PENDING_COUNT, 0);
  }

  /**
   * Written with commit, so the value is on disk when this returns.
   */
  public static void setPendingCount(int pendingCount) {

    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putInt(KEY_PENDING_COUNT, pendingCount);
    editor.commit(); // 同步保存更改

  }

  public static int getRunCount() {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_RUN_COUNT, 0);
  }

  /**
   * Returns false without reading any preference.
   */
  public static boolean isPlayed() {
    return false;
  }

  public static void setWeekCount(int weekCount) {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putInt(KEY_WEEK_COUNT, weekCount);
    editor.commit(); // 同步保存更改
  }

  /**
   * Per-PrefKey count under KEY_STATE_PREFIX with default 0; refreshDayWindow does not reset it.
   */
  public static int getStateCount(PrefKey prefKey) {
    return BoostApplication.getInstance()
                           .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                           .getInt(KEY_STATE_PREFIX + prefKey.key, 0);
  }

  public static void setStateCount(PrefKey prefKey, int stateCount) {
    BoostApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_STATE_PREFIX + prefKey.key, stateCount)
                    .apply();
  }

  /**
   * Stored under KEY_USER_TOKEN; returns an empty string until setVersion writes that entry.
   */
  public static String getVersion() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_USER_TOKEN, "");
  }

  public static void setVersion(String version) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_TOKEN, version).apply();

  }

  /**
   * Returns 0 until setLastSyncTime stores a time.
   */
  public static long getLastSyncTime() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_SYNC_TIME, 0);
  }

  public static void setLastSyncTime(long lastSyncTime) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_SYNC_TIME, lastSyncTime).apply();
  }

  public static long getTimestamp(String key) {
    // 构建完整的 SharedPreferences 键名
    String prefKey = KEY_TIMESTAMP_PREFIX + key;

    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    return prefs.getLong(prefKey, 0L); // 默认返回 0
  }

  public static void setConsent(boolean b) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, b).apply();

  }

  /**
   * Opens the same file name through the given Context; getConfigUrl reads it back through
   * BoostApplication and returns an empty string if unset.
   */
  public static void setConfigUrl(Context context, String configUrl) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putString(KEY_CONFIG_URL, configUrl);
    editor.apply();
  }

  public static String getConfigUrl() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG_URL, "");
  }

  /**
   * Until this runs, getInstallTime returns -1.
   */
  public static void setInstallTime(Context context, long currentTimeMillis) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putLong(KEY_INSTALL_TIME, currentTimeMillis);
    editor.apply();
  }

  /**
   * Returns 0 until setLastVisit stores a time.
   */
  public static long getLastVisit() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_VISIT, 0);
  }

  public static void setLastVisit(long lastVisit) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_VISIT, lastVisit).apply();
  }

  public static void setActiveCount(int activeCount) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ACTIVE_COUNT, activeCount)
                    .apply();
  }

  public static int getActiveCount() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_ACTIVE_COUNT, 0);
  }

  /**
   * Reads the current launch count (0 when absent) and applies count + 1, so the first call stores
   * 1; getLaunchCount reads the same key through its Context.
   */
  public static void incrementLaunchCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    int               count  = prefs.getInt(KEY_LAUNCH_COUNT, 0);
    editor.putInt(KEY_LAUNCH_COUNT, count + 1);
    editor.apply();
  }

  public static int getLaunchCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    return prefs.getInt(KEY_LAUNCH_COUNT, 0);
  }

  /**
   * Returns an empty string until setSessionId stores one.
   */
  public static String getSessionId() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SESSION_ID, "");
  }

  public static void setSessionId(String sessionId) {
    BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SESSION_ID, sessionId).apply();
  }

  public static void setLastReport(Context context, String lastReport) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putString(KEY_LAST_REPORT, lastReport);
    editor.apply();
  }

  public static String getLastReport() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_REPORT, "");
  }

  /**
   * Stored as an int; getFirstLaunch returns 0 until this is called.
   */
  public static void setFirstLaunch(Context context, int firstLaunch) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putInt(KEY_FIRST_LAUNCH, firstLaunch);
    editor.apply();
  }

  public static int getFirstLaunch() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FIRST_LAUNCH, 0);
  }

  /**
   * getLaunchScore returns 0 until this is called.
   */
  public static void setLaunchScore(Context context, int launchScore) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor            editor = prefs.edit();
    editor.putInt(KEY_LAUNCH_SCORE, launchScore);
    editor.apply();
  }

  public static int getLaunchScore() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_LAUNCH_SCORE, 0);
  }

  public static void setRoundCount(int roundCount) {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putInt(KEY_ROUND_COUNT, roundCount);
    editor.commit(); // 同步保存更改
  }

  /**
   * Only ever sets true; isNotified reads this entry.
   */
  public static void setShownFlag() {
    SharedPreferences prefs = BoostApplication.getInstance()
                                              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putBoolean(KEY_SHOWN_FLAG, true);
    editor.commit(); // 同步保存更改

  }

  /**
   * Returns -1 until setInstallTime stores a time.
   */
  public static long getInstallTime() {
    return BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_INSTALL_TIME, -1);
  }

  /**
   * Per-action int under KEY_TAG_PREFIX plus action, written synchronously with commit.
   */
  public static void setStateValue(String action, int value) {
    // 构建完整的 SharedPreferences 键名
    String key = KEY_TAG_PREFIX + action;

    // 获取 SharedPreferences 实例
    SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 获取 Editor 对象并保存配置
    Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.commit(); // 同步保存更改
  }

}
