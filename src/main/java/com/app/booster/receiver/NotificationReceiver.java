/*
 * Raises three kinds of notifications each time a broadcast arrives: CPU temperature, memory usage
 * and junk size. If the last recorded scan is at least five minutes old, a junk scan starts with
 * this receiver as its callback. CPU and memory notices are queued on every broadcast, each gated
 * by its own interval and timestamp in PreferenceStore. When the scan finishes with a non-zero
 * size, that size is formatted into scanSize. The trash interval is then checked, and if it has
 * passed, a background task waits one second and runs TrashNotifyTask, which strips the unit,
 * reshapes the number and shows the clean notification. The receiver instance keeps the state
 * these steps share: the context from onReceive, scanResult from startScan, and scanSize and
 * sizeUnit between formatting and display.
 */
package com.app.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.app.booster.R;

import java.text.DecimalFormat;
import java.util.Locale;

import app.util.CleanResult;
import app.util.CpuTemperatureReader;
import app.util.DebugFlags;
import app.util.DeviceInfo;
import app.util.FileSizeFormatter;
import app.util.NotificationHelper;
import app.util.PreferenceStore;
import app.util.ScanConfig;
import app.util.ScanCallback;
import app.util.ScanManager;
import app.util.StringDecoder;
import app.util.ThreadUtils;

public class NotificationReceiver extends BroadcastReceiver implements ScanCallback {
    /**
     * Minimum gaps in milliseconds between notifications of each kind; with DebugFlags.DEBUG they
     * shrink to a few seconds, otherwise CPU is one hour (3,600,000 ms), trash one and a half
     * hours and memory two hours.
     */
    public static final int CPU_NOTIFY_INTERVAL = DebugFlags.DEBUG ? 6 * 1000 : 60 * 60 * 1000;
    public static final int TRASH_NOTIFY_INTERVAL = DebugFlags.DEBUG ? 5 * 1000 : 90 * 60 * 1000;
    public static final int MEMORY_NOTIFY_INTERVAL = DebugFlags.DEBUG ? 6 * 1000 : 120 * 60 * 1000;
    public boolean enabled = false;
    /**
     * Formatted total written by onScanFinish and read by TrashNotifyTask; it stays null while no
     * non-empty scan has finished on this instance.
     */
    private String scanSize;
    /**
     * Overwritten by stripUnit on each call, so it holds the unit of the most recently stripped
     * size, which TrashNotifyTask reads after stripping.
     */
    private String sizeUnit = StringDecoder.decode("");
    private Context context;
    private boolean sizeKnown;
    private static final String TAG = NotificationReceiver.class.getSimpleName();
    private ScanManager scanner;
    private boolean initialized = false;
    private TelephonyManager telephonyManager;
    /**
     * Assigned only when onReceive starts a scan; onScanFinish reads its result.
     */
    private ScanConfig scanResult;

    // Removes the unit suffix from a formatted size and remembers it in sizeUnit.
    private String stripUnit(String size) {
        // Suffixes are tested in order and the first match wins; the first three branches cut two
        // characters and the fallback cuts one, so the input must be at least that long or
        // substring throws.
        if (size.endsWith(StringDecoder.decode(""))) {
            sizeUnit = StringDecoder.decode("");
            size = size.substring(0, size.length() - 2);
        } else if (size.endsWith(StringDecoder.decode(""))) {
            sizeUnit = StringDecoder.decode("");
            size = size.substring(0, size.length() - 2);
        } else if (size.endsWith(StringDecoder.decode(""))) {
            sizeUnit = StringDecoder.decode("");
            size = size.substring(0, size.length() - 2);
        } else {
            sizeUnit = StringDecoder.decode("");
            size = size.substring(0, size.length() - 1);
        }
        return size;
    }

    private void notifyMemoryGuard(final Context context) {
        if (DebugFlags.DEBUG) {
            Log.d(TAG, StringDecoder.decode(""));
        }
        long lastTime = PreferenceStore.getInstance().getMemNotifyTime();
        if (System.currentTimeMillis() - lastTime > MEMORY_NOTIFY_INTERVAL) {
            // The usage fraction is scaled to a whole percent, e.g. 0.734 gives 73.4, which the
            // int cast truncates to 73.
            final int memUsage = (int) (100 * DeviceInfo.getInstance(context).getMemoryUsage());
            final String notificationText = context.getString(R.string.mem_guard_notifi_content, String.valueOf(memUsage));
            // The random delay is a whole number of seconds from 0 to 29, because Math.random() *
            // 30 is cast to int before it is multiplied by 1000.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.showMemNotification(context, context.getString(R.string.notification_need_boost), String.valueOf(memUsage), notificationText, StringDecoder.decode(""));
                    // The interval is timed from when the notification was shown, not from when it
                    // was queued.
                    PreferenceStore.getInstance().setMemNotifyTime(System.currentTimeMillis());
                }
            }, (int) (Math.random() * 30) * 1000);
        }
    }

    private void notifyCpuGuard(final Context context) {
        long lastTime = PreferenceStore.getInstance().getCpuNotifyTime();
        if (System.currentTimeMillis() - lastTime > CPU_NOTIFY_INTERVAL) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The temperature is read when the delayed task runs, not when the broadcast
                    // arrived, and is truncated to whole degrees.
                    int temp = (int) CpuTemperatureReader.getInstance().getTemperature();
                    NotificationHelper.showCpuNotification(context, context.getString(R.string.cpu_guard_notifi_title), context.getString(R.string.cpu_guard_notifi_content),
                            String.valueOf(temp), context.getString(R.string.celsius));
                    PreferenceStore.getInstance().setCpuNotifyTime(System.currentTimeMillis());
                }
            }, (int) (Math.random() * 30) * 1000);
        }
    }

    private void notifyTrashScanned(Context context) {
        long lastTime = PreferenceStore.getInstance().getTrashNotifyTime();
        if (System.currentTimeMillis() - lastTime > TRASH_NOTIFY_INTERVAL) {
            // DelayedNotifyTask runs on a background thread and only posts TrashNotifyTask with a
            // one-second delay through ThreadUtils.postDelayed.
            ThreadUtils.runInBackground(new DelayedNotifyTask(this, context));
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Kept on the instance so TrashNotifyTask can fetch string resources after the scan ends.
        this.context = context;
        String action = intent.getAction();
        long lastScanTime = PreferenceStore.getInstance().getLastScanTime();
        // A scan runs only if at least 300,000 ms (five minutes) have passed since the last
        // recorded scan; otherwise scanResult keeps whatever an earlier call on this instance set.
        if (System.currentTimeMillis() - lastScanTime >= 5 * 60 * 1000) {
            scanner = ScanManager.getInstance();
            // This receiver is passed as the callback, so onScanFinish fires on this same
            // instance; enabled is forwarded as the third flag.
            scanResult = scanner.startScan(this, false, enabled);
        }
        // The CPU and memory checks run on every broadcast, whether or not a scan started.
        notifyCpuGuard(context);
        notifyMemoryGuard(context);
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanProgressUpdate(String progress, int progressInt, long totalSize) {
    }

    @Override
    public void onScanTypeFinish(CleanResult result, long totalFileSize) {
    }

    @Override
    public void onScanFinish() {
        // Relies on onReceive having started a scan on this instance, since scanResult is set only
        // there.
        long size = scanResult.getResult().getSize();
        // Nothing found: no junk alert
        if (size == 0) {
            return;
        }
        scanSize = FileSizeFormatter.format(size);
        notifyTrashScanned(context);
    }

    @Override
    public void onScanStop() {
    }

    /**
     * Carries the receiver and context so these static nested tasks can reach the receiver's
     * private getters.
     */
    private static class DelayedNotifyTask implements Runnable {
        public final NotificationReceiver receiver;
        public final Context context;

        public DelayedNotifyTask(NotificationReceiver receiver, Context context) {
            this.receiver = receiver;
            this.context = context;
        }

        @Override
        public void run() {
            // Passes itself on so TrashNotifyTask can reach both the receiver and the context.
            ThreadUtils.postDelayed(new TrashNotifyTask(this), 1000);
        }
    }

    private static class TrashNotifyTask implements Runnable {
        public final DelayedNotifyTask task;

        public TrashNotifyTask(DelayedNotifyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // scanSize is read at run time, so the value is the one from the latest onScanFinish;
            // stripping also sets sizeUnit, which the lines below use.
            String size = task.receiver.stripUnit(task.receiver.getScanSize());

            if (!TextUtils.isEmpty(size)) {
                int len = size.length();
                // Keep only the numeric part of the size
                for (int i = 0; i < len; i++) {
                    // && binds tighter than ||, so the test is (character from '0' through ':') or
                    // character == '.'.
                    if (size.charAt(i) >= '0' && size.charAt(i) <= ':' || size.charAt(i) == '.') {
                        sb.append(size.charAt(i));
                    }
                }
                size = sb.toString();
                // Throws NumberFormatException if no character survived the filter.
                float num = Float.parseFloat(size);
                String sizeToShow = "";
                // Values of 10 or more use the DecimalFormat pattern; smaller ones go through
                // String.format with Locale.ENGLISH, so the decimal separator is a dot and
                // Float.parseFloat can read the result back.
                if (num >= 10) {
                    sizeToShow = new DecimalFormat(StringDecoder.decode("")).format(Float.parseFloat(size));
                } else {
                    sizeToShow = String.format(Locale.ENGLISH, StringDecoder.decode(""), Float.parseFloat(size));
                    if (Float.parseFloat(sizeToShow) < 1) {
                        // When the formatted value is below 1, a prefix is put in front of it.
                        sizeToShow = StringDecoder.decode("") + sizeToShow;
                    }
                }
                final String notificationText = String.format(task.receiver.getContext().getString(R.string.notification_trash_scanned), sizeToShow, task.receiver.getSizeUnit());
                NotificationHelper.showCleanNotification(task.context, task.receiver.getContext().getString(R.string.mem_guard_notifi_title), notificationText, sizeToShow, task.receiver.getSizeUnit());
                // The trash interval is timed from the moment this notification is shown.
                PreferenceStore.getInstance().setTrashNotifyTime(System.currentTimeMillis());
            }
        }
    }

    private String getScanSize() {
        return scanSize;
    }

    private String getSizeUnit() {
        return sizeUnit;
    }

    private Context getContext() {
        return context;
    }
}
