/*
 * Tracks how long one monitored package has stayed installed since its last recorded install or
 * update. recordPackageChange stores the start time, version code and update flag in
 * SharedPreferences and resets the last reported count. From that start, checkRetained measures
 * elapsed time; during the first ten minutes of each elapsed hour it records a pass number that
 * has not yet been recorded. A main-thread Handler re-runs the check at each hour boundary counted
 * from the start. AlarmManager broadcasts back to onReceive, which re-arms a half-hourly alarm and
 * writes a single record one day after the start. init must run before isRetained or the alarms
 * fire, since they use the static prefs, handler and context it sets; recordPackageChange returns
 * early until then.
 */
package com.app.booster.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.StringDecoder;

public class PackageRetainedMonitor extends BroadcastReceiver {
    private static final String TAG = StringDecoder.decode("");
    private static final String PREFS_NAME = StringDecoder.decode("");
    private static final String KEY_LAST_CHECK_TIME = StringDecoder.decode("");
    private static final String KEY_PACKAGE_VERSION = StringDecoder.decode("");
    private static final String KEY_RETRY_COUNT = StringDecoder.decode("");
    private static final String KEY_FLAG = StringDecoder.decode("");
    /**
     * Only the first 10 minutes of each hour since the start count as a reporting window.
     */
    private static final int WINDOW_MINUTES = 10;
    /**
     * Sentinels: UNKNOWN_VERSION (-2) in the retry-count key means nothing recorded since the last
     * change; NO_VERSION (-1) is the missing-version code, the missing-start default and the pass
     * number of the daily record.
     */
    private static final int UNKNOWN_VERSION = -2;
    private static final int NO_VERSION = -1;
    private static final String DAILY_ALARM_ACTION = AppConfig.PACKAGE_NAME + StringDecoder.decode("");
    private static final String HOURLY_ALARM_ACTION = AppConfig.PACKAGE_NAME + StringDecoder.decode("");
    /**
     * Static state set once by init and shared by every instance of this receiver.
     */
    private static SharedPreferences prefs;
    private static Handler handler;
    private static Context appContext;
    private static boolean initialized;
    private static String monitoredPackage;
    /**
     * Created once and reused, so removeCallbacks and postDelayed act on the same Runnable.
     */
    private static Runnable hourlyCheck;

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isRetained() {
        return checkRetained();
    }

    // Reports once per elapsed day within the first minutes of an hour, then re-checks on the next full hour.
    private static boolean checkRetained() {
        final long elapsedMillis = getElapsedMillis();
        // No start time, a start in the future or one too long ago returns false without posting,
        // which ends the hourly chain.
        if (elapsedMillis < 0) {
            return false;
        }
        // E.g. elapsed 86,700,000 ms (24 h 5 min): leftover 300,000 ms is 5 minutes, inside the
        // window; retryCount is 1, so pass 1 is recorded if the stored count is -2 or 0; the next
        // check is posted 3,300,000 ms (55 min) later.
        final long leftoverMillis = elapsedMillis % (60 * 60 * 1000);
        int leftoverMinutes = (int) (leftoverMillis / (60 * 1000));
        if (leftoverMinutes < WINDOW_MINUTES) {
            int lastReportedRetryCount = prefs.getInt(KEY_RETRY_COUNT, UNKNOWN_VERSION);
            // Integer division by a day; because getElapsedMillis caps elapsed time below
            // 87,000,000 ms, this is only 0 or 1.
            int retryCount = (int) (elapsedMillis / (24 * 60 * 60 * 1000));
            if (retryCount > lastReportedRetryCount) {
                int versionCode = getVersionCode(monitoredPackage);
                // A non-negative version code means the package is still installed; otherwise
                // false is recorded together with the version stored at the last change.
                if (versionCode >= 0) {
                    reportRetained(true, retryCount, leftoverMinutes, versionCode);
                } else {
                    reportRetained(false, retryCount, leftoverMinutes, prefs.getInt(KEY_PACKAGE_VERSION, NO_VERSION));
                }
            }
        }
        if (hourlyCheck == null) {
            hourlyCheck = new Runnable() {
                @Override
                public void run() {
                    // Drops any other pending post of this runnable, such as one added by init or
                    // recordPackageChange, before isRetained posts it again.
                    getHandler().removeCallbacks(this);
                    isRetained();
                }
            };
        }
        // Delay up to the next whole hour counted from the start time.
        long delayMillis = (60 * 60 * 1000 - leftoverMillis);
        handler.postDelayed(hourlyCheck, delayMillis);
        return true;
    }

    private static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return NO_VERSION;
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, 0);
            // Uses the int versionCode field of PackageInfo; a missing package maps to NO_VERSION
            // through the catch below.
            return info == null ? NO_VERSION : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return NO_VERSION;
        }
    }

    private static long getElapsedMillis() {
        // The default NO_VERSION (-1) fails the > 0 test, so a missing start time yields -1.
        long startMillis = prefs.getLong(KEY_LAST_CHECK_TIME, NO_VERSION);
        if (startMillis > 0L) {
            long elapsedMillis = System.currentTimeMillis() - startMillis;
            // 87,000,000 ms is 24 h 10 min, the end of the first reporting window after a full
            // day; a negative gap from a clock set back also counts as unknown.
            if (elapsedMillis >= 0L && elapsedMillis < 87000000L) {
                return elapsedMillis;
            }
        }
        return -1;
    }

    public static void init(Application application, String packageName) {
        // Null arguments throw; calls after the first do nothing, even with a different package
        // name.
        if (application == null || packageName == null) {
            throw new IllegalArgumentException();
        }
        if (initialized) {
            return;
        }
        initialized = true;
        handler = new Handler(Looper.getMainLooper());
        monitoredPackage = packageName;
        appContext = application.getApplicationContext();
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Alarms are scheduled only while the start time is in range; otherwise the daily record
        // is written at once if a real pass count (neither sentinel) is stored.
        if (checkRetained()) {
            scheduleHourlyAlarm(false);
            scheduleDailyAlarm();
        } else {
            int lastReportedRetryCount = prefs.getInt(KEY_RETRY_COUNT, UNKNOWN_VERSION);
            if (lastReportedRetryCount != UNKNOWN_VERSION && lastReportedRetryCount != NO_VERSION) {
                reportDailyIfNeeded();
            }
        }
    }

    public static void recordPackageChange(String packageName, boolean isUpdate) {
        if (!initialized) {
            return;
        }
        // Changes to other packages are ignored; monitoredPackage is non-null once initialized is
        // true.
        if (!monitoredPackage.equals(packageName)) {
            return;
        }
        int versionCode = getVersionCode(packageName);
        // The start time resets only while the package is installed; the count goes back to
        // UNKNOWN_VERSION so pass 0 can be recorded in the first window.
        if (versionCode >= 0) {
            prefs.edit().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
                    .putInt(KEY_RETRY_COUNT, UNKNOWN_VERSION).putInt(KEY_PACKAGE_VERSION, versionCode)
                    .putInt(KEY_FLAG, isUpdate ? 1 : 0).apply();
            checkRetained();
            scheduleHourlyAlarm(false);
            scheduleDailyAlarm();
        }
    }

    /**
     * Writes pass as the last recorded count, which stops checkRetained repeating the same pass;
     * the parameters combine the stored update flag, pass, installed state, version and minute.
     */
    private static void reportRetained(boolean isRetained, int pass, int minute, int version) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), prefs.getInt(KEY_FLAG, 0));
            params.put(StringDecoder.decode(""), pass);
            params.put(StringDecoder.decode(""), isRetained ? 1 : 0);
            params.put(StringDecoder.decode(""), version);
            params.put(StringDecoder.decode(""), minute);
            prefs.edit().putInt(KEY_RETRY_COUNT, pass).apply();
        } catch (JSONException e) {
        }
    }

    private static void reportDailyIfNeeded() {
        int lastReportedRetryCount = prefs.getInt(KEY_RETRY_COUNT, UNKNOWN_VERSION);
        // reportRetained then stores NO_VERSION as the count, so later calls to this method skip.
        if (lastReportedRetryCount != NO_VERSION) {
            long lastCheckTime = prefs.getLong(KEY_LAST_CHECK_TIME, NO_VERSION);
            long currentMillis = System.currentTimeMillis();
            // Minutes past the one-day mark, e.g. 24 h 3 min after the start gives 3.
            int minuteTime = (int) ((currentMillis - lastCheckTime - 24 * 60 * 60 * 1000) / (60 * 1000));

            int versionCode = getVersionCode(monitoredPackage);
            if (versionCode >= 0) {
                reportRetained(true, NO_VERSION, minuteTime, versionCode);
            } else {
                reportRetained(false, NO_VERSION, minuteTime, prefs.getInt(KEY_PACKAGE_VERSION, NO_VERSION));
            }
        }
    }

    private static void scheduleHourlyAlarm(boolean nextHour) {
        Intent intent = new Intent(HOURLY_ALARM_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // With nextHour the pending alarm is cancelled and always replaced; without it,
        // FLAG_NO_CREATE only probes, and an alarm is set just when none is pending.
        PendingIntent existingAlarm = PendingIntent.getBroadcast(appContext, 0, intent, nextHour ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
        if (nextHour || existingAlarm == null) {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(StringDecoder.decode(""));
            PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The alarm time is 30 minutes (1,800,000 ms) from now; RTC alarms do not wake the
            // device.
            long nextTime = System.currentTimeMillis() + 30 * 60 * 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, nextTime, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, nextTime, alarmIntent);
            }
        }
    }

    private static void scheduleDailyAlarm() {
        Intent intent = new Intent(DAILY_ALARM_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // Set only if no daily alarm is pending, so repeated calls keep the first time.
        if (PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(StringDecoder.decode(""));
            PendingIntent dailyIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // One day after the stored start; with no start stored, the default 0 gives a time
            // already past, which AlarmManager delivers right away.
            long result = prefs.getLong(KEY_LAST_CHECK_TIME, 0) + 24 * 60 * 60 * 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, result, dailyIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, result, dailyIntent);
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (DAILY_ALARM_ACTION.equals(action)) {
            reportDailyIfNeeded();
        } else if (HOURLY_ALARM_ACTION.equals(action)) {
            // The hourly alarm only re-arms itself 30 minutes later; it does not call
            // checkRetained.
            scheduleHourlyAlarm(true);
        }
    }
}
