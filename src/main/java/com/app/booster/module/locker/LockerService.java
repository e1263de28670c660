/*
 * Foreground service that watches which app comes to the front and covers locked ones with
 * LockerAssistActivity. onCreate posts the foreground notification, sets watchedUntil and starts
 * the watch runnable on the main looper. Each pass reads usage events since the previous pass and
 * calls showLockScreen when the lock is enabled, state is HIDDEN, the package is in LockStore's
 * locked set and its unlock window has passed. state goes HIDDEN to SHOWING in showLockScreen, to
 * SHOWN in onLockActivityShown, and back to HIDDEN through hide, called by bound clients or by
 * ACTION_HIDE and ACTION_REFRESH intents. instance, lockEnabled and the home-key receiver are
 * static and shared across the process.
 */
package com.app.booster.module.locker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.module.locker.assist.LockerAssistActivity;
import com.app.booster.ui.GuideDialogActivity;
import com.app.booster.utils.SettingsPermissionHelper;

import app.util.AppManager;
import app.util.LockScreenLauncher;
import app.util.LockState;
import app.util.LockStore;
import app.util.StringDecoder;

public class LockerService extends Service {
    private final static String TAG = LockerService.class.getSimpleName();
    private static final int REQUEST_CODE_11 = 11;
    private static final int REQUEST_CODE_13 = 13;
    private static final int REQUEST_CODE_14 = 14;
    private static final int REQUEST_CODE_15 = 15;
    private static final long WATCH_INTERVAL_MS = 500;
    /** How long an app stays open after the right password before it is locked again. */
    private static final long UNLOCK_WINDOW_MS = 60_000;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     */
    private static LockerService instance;
    /**
     * Static, so start can switch it on before the service exists; the watch skips locking while
     * it is false.
     */
    private static boolean lockEnabled = false;
    public static final String ACTION_SHOW = TAG + StringDecoder.decode("");
    public static final String ACTION_REFRESH = TAG + StringDecoder.decode("");
    public static final String ACTION_HIDE = TAG + StringDecoder.decode("");
    public static final String ACTION_DISMISS = TAG + StringDecoder.decode("");
    public static final String EXTRA_LOCKED_APP = TAG + StringDecoder.decode("");
    public static final String ACTION_UPDATE = TAG + StringDecoder.decode("");

    public static boolean started = false, paused = false;
    public static int counter = 0;
    public static void incrementCounter() {
        counter++;
    }
    private String currentPackage = "";
    /**
     * While SHOWING or SHOWN the watch launches nothing, so one lock screen is not opened twice
     * for the same app.
     */
    private LockState state = LockState.HIDDEN;

    private final IBinder binder = new LockerBinder(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * End of the last queried event window; each query starts where the previous one ended, so no
     * event is read twice.
     */
    private long watchedUntil;

    /** Every half second: a locked app that came to the foreground gets the lock screen. */
    private final Runnable watch = new Runnable() {
        @Override
        public void run() {
            String pkg = lastForegroundPackage();
            // Example: an app unlocked at time T passes at T+30000 ms (30000 is not over 60000)
            // and is covered again by the first pass after T+60000 ms.
            if (pkg != null && lockEnabled && state == LockState.HIDDEN
                    && LockStore.getLockedPackages(LockerService.this).contains(pkg)
                    && System.currentTimeMillis() - LockStore.getUnlockTime(LockerService.this, pkg) > UNLOCK_WINDOW_MS) {
                showLockScreen(pkg);
            }
            // Reposts itself on every pass; only removeCallbacks in onDestroy stops the loop.
            handler.postDelayed(this, WATCH_INTERVAL_MS);
        }
    };

    /** The app last moved to the foreground since the previous look, or null. */
    private String lastForegroundPackage() {
        long now = System.currentTimeMillis();
        // If several apps came to the front within one half-second window, only the last counts:
        // events for A then B return B.
        UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(watchedUntil, now);
        watchedUntil = now;
        String pkg = null;
        // One Event object is reused and refilled by each getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    /** Starts the lock once a password is stored: the service in the foreground, watching the foreground app. */
    public static void start(Context context) {
        // The flag is set before the start attempt, so it stays true even if starting the service
        // throws.
        setLockEnabled(true);
        try {
            ContextCompat.startForegroundService(context, new Intent(context, LockerService.class));
        } catch (IllegalStateException e) {
            // Android 12+ refuses a foreground service from the background: it starts on the next app start
        }
    }

    /** The watch reads usage events: without usage access, opens its settings with the guide over them. */
    public static void askUsageAccess(Activity activity) {
        if (!AppManager.hasUsageAccess(activity)) {
            // With usage access already granted, this does nothing.
            SettingsPermissionHelper.startSettingsForResult(activity, SettingsPermissionHelper.TYPE_SETTINGS_ONE, REQUEST_CODE_11);
            activity.startActivity(new Intent(activity, GuideDialogActivity.class)
                    .putExtra(GuideDialogActivity.PERMISSION_EXTRA, GuideDialogActivity.LOCK_APP_TYPE));
        }
    }

    /**
     * Holds the service itself, so a bound client can call its methods directly after fromBinder
     * unwraps it; fromBinder throws IllegalArgumentException for any other IBinder.
     */
    public static class LockerBinder extends Binder {
        private final LockerService service;

        public LockerBinder(LockerService service) {
            this.service = service;
        }

        public LockerService getService() {
            return service;
        }
    }

    public static LockerService fromBinder(IBinder binder) {
        if (binder instanceof LockerService.LockerBinder) {
            return ((LockerService.LockerBinder) binder).getService();
        }
        throw new IllegalArgumentException(StringDecoder.decode("") + binder);
    }

    public static LockerService getInstance() {
        return instance;
    }

    public static int getCounter() {
        return counter;
    }

    private void showForegroundNotification() {
        // Below Android O nothing is posted and startForeground is not called. From O on, the
        // channel and the notification use the same decoded id, which startForeground needs to
        // post the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat nm = NotificationManagerCompat.from(this);
            final NotificationChannel fgChannel = new NotificationChannel(
                    StringDecoder.decode(""),
                    getString(R.string.applock),
                    NotificationManager.IMPORTANCE_LOW
            );
            nm.createNotificationChannel(fgChannel);

            final Notification n = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getString(R.string.applock))
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setChannelId(StringDecoder.decode(""))
                    .setContentText(getString(R.string.is_running, getString(R.string.applock)))
                    .build();

            // startForeground needs a non-zero notification id.
            startForeground(123, n);
        }
    }

    private static LockerHomeKeyReceiver homeKeyReceiver = null;

    public static boolean getLockEnabled() {
        return lockEnabled;
    }

    public static void registerHomeKeyReceiver(Context context) {
        // Only the first call registers a receiver; later calls do nothing, so repeated lock
        // screens do not stack registrations.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new LockerHomeKeyReceiver();
            IntentFilter homeFilter = new IntentFilter(StringDecoder.decode(""));
            context.registerReceiver(homeKeyReceiver, homeFilter);
        }
    }

    public static void setLockEnabled(boolean lockEnabled) {
        LockerService.lockEnabled = lockEnabled;
    }

    public static void setCounter(int counter) {
        LockerService.counter = counter;
    }

    public LockState getState() {
        return state;
    }

    public void hideIfShown() {
        if (!state.equals(LockState.HIDDEN)) {
            hide();
        }
    }

    public void hide() {
        state = LockState.HIDDEN;
    }

    /**
     * state becomes SHOWING before the launch, so the watch's following passes skip this app while
     * the activity opens. NEW_TASK is required when starting an activity from a service context.
     */
    public void showLockScreen(String forPackage) {
        this.state = LockState.SHOWING;
        this.currentPackage = forPackage;
        registerHomeKeyReceiver(getApplicationContext());
        Intent intent = new Intent(this, LockerAssistActivity.class);
        intent.putExtra(LockerService.EXTRA_LOCKED_APP, forPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LockScreenLauncher.getInstance().launch(this, LockerAssistActivity.class, intent);
    }

    public void markShown() {
        this.state = LockState.SHOWN;
    }

    /** The lock screen opened by {@link #showLockScreen} was created. */
    public void onLockActivityCreated() {
        started = true;
    }

    /** The lock screen is on screen. */
    public void onLockActivityShown() {
        markShown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a configuration change, such as rotation, a visible lock screen is launched again for
        // the same package.
        if (state == LockState.SHOWING || state == LockState.SHOWN) {
            showLockScreen(currentPackage);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        showForegroundNotification();
        // The watch starts from creation time, so foreground events from before the service
        // started are never read.
        watchedUntil = System.currentTimeMillis();
        handler.post(watch);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(watch);
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service without one; then no action is
        // taken. An ACTION_SHOW without the extra passes null to showLockScreen.
        if (intent != null) {
            String action = intent.getAction();
            String lockedPackage = intent.getStringExtra(LockerService.EXTRA_LOCKED_APP);
            if (ACTION_REFRESH.equals(action)) {
                hideIfShown();
            } else if (ACTION_SHOW.equals(action)) {
                showLockScreen(lockedPackage);
            } else if (ACTION_HIDE.equals(action)) {
                hide();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
