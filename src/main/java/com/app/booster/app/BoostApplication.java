package com.app.booster.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.booster.receiver.NotificationReceiver;
import com.app.booster.receiver.PackageRetainedMonitor;
import com.app.booster.receiver.ScreenBroadcast;

import java.util.Arrays;

import app.util.ActivityTracker;
import app.util.LockScreenInitializer;
import app.util.PreferenceStore;
import app.util.ReceiverRegistry;
import app.util.RemoteConfigParser;
import app.util.ProcessorRegistry;
import app.util.SdkInitializer;
import app.util.SdkParams;
import util.StartupManager;

/**
 * The app's Application: the process-wide context the code reaches through {@link #getInstance()}.
 * Its start runs the start-up routines; the outside SDKs start only once the user agreed to the
 * privacy notice ({@link #shouldShowConcealDialog()}, {@link #initAfterConceal()}).
 */
public class BoostApplication extends Application {

    private static final String PREFS_NAME = "app_start";
    private static final String KEY_CONCEAL_AGREED = "conceal_agreed";
    /** Manifest meta-data of a channel build: the organic (no-monetisation) configuration. */
    private static final String META_ORGANIC = "organic_config";
    /** Manifest meta-data of a channel build: channel pack with the IBU tools. */
    private static final String META_CHANNEL_PACK_IBU = "channel_pack_ibu";

    private static BoostApplication instance;
    private static Bundle metaData;

    /** Set once the ad SDK has been initialised. */
    public boolean mAdInit;

    public static BoostApplication getInstance() {
        return instance;
    }

    public static boolean shouldUseOrganConfig() {
        return metaFlag(META_ORGANIC);
    }

    public static boolean isChannelPackAndIbu() {
        return metaFlag(META_CHANNEL_PACK_IBU);
    }

    private static boolean metaFlag(String name) {
        if (metaData == null) {
            try {
                ApplicationInfo info = instance.getPackageManager()
                        .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData != null ? info.metaData : Bundle.EMPTY;
            } catch (PackageManager.NameNotFoundException e) {
                metaData = Bundle.EMPTY;
            }
        }
        return metaData.getBoolean(name, false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
        RemoteConfigParser.initialize();
        ActivityTracker.register(this);
        PackageRetainedMonitor.init(this, getPackageName());
        ProcessorRegistry.registerDefaults(this);
        ReceiverRegistry.getInstance().register(this);
        IntentFilter screenTriggers = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenTriggers.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new NotificationReceiver(), screenTriggers);
        registerReceiver(new ScreenBroadcast(), screenTriggers);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(LauncherBadgeManager.getInstance());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleManager.getInstance());
        new StartupManager(this, Arrays.asList(new WebViewInitStartup(), new QuickCleanDataStartup())).start().await();
        if (app.util.LockStore.getInstance().getPassword() != null) {
            com.app.booster.module.locker.LockerService.start(this);
        }
        if (!shouldShowConcealDialog()) {
            initSdks();
        }
    }

    /** True until the user agreed to the privacy notice. */
    public boolean shouldShowConcealDialog() {
        return !prefs().getBoolean(KEY_CONCEAL_AGREED, false);
    }

    /** The user agreed to the privacy notice: remember it and start the SDKs that waited for it. */
    public void initAfterConceal() {
        prefs().edit().putBoolean(KEY_CONCEAL_AGREED, true).apply();
        initSdks();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    /**
     * Starts the SDKs that may run only after the privacy notice was agreed to: the crash SDK, whose
     * CrashHandler takes the uncaught exceptions, and the lock-screen SDK.
     */
    private void initSdks() {
        SdkInitializer.init(this, new SdkParams(), true, true);
        LockScreenInitializer.initLockScreen(this);
        com.milavia.mango.video.sdk.VideoSdk.getInstance().init(this, null);
    }
}
