/* Stand-in for the outside lock-screen SDK (renamed into app.util; it can't be had): it keeps the host's ad units, settings and callback.
 * It tells the callback when the screen goes on or off; on screen off, when one of the host's show rules says yes (the recharge
 * saver's only while the phone charges), it opens its page over the keyguard, which hosts the host's fragment and asks the
 * host's exit dialog when left. */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Map;

public final class LockScreenSdk {

    public static String adUnitIdA;
    public static String adUnitIdB;
    public static String adUnitIdC;
    public static String adUnitIdD;
    public static String adUnitIdE;
    private static boolean debug;
    private static boolean testMode;
    private static LockScreenSdk instance;

    private final Application application;
    private LockScreenCallback callback;

    private LockScreenSdk(Application application) {
        this.application = application;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onScreenChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
        }, filter);
    }

    private void onScreenChanged(boolean isScreenOn) {
        callback.onScreenStateChanged(isScreenOn);
        boolean charging = application.getSystemService(BatteryManager.class).isCharging();
        if (!isScreenOn && (charging && callback.shouldShowRechargeSaver(application) || callback.shouldShowLockSaverRisk(application)
                || callback.shouldShowMediumRisk(application))) {
            callback.launchActivity(application, LockScreenActivity.class, new Intent());
        }
    }

    public static void configure(boolean debugMode, boolean test) {
        debug = debugMode;
        testMode = test;
    }

    public static synchronized LockScreenSdk getInstance(Application application) {
        if (instance == null) {
            instance = new LockScreenSdk(application);
        }
        return instance;
    }

    public void setCallback(LockScreenCallback callback) {
        this.callback = callback;
    }

    /** The lock-screen page, shown over the keyguard: it hosts the host's fragment; leaving it asks the host's exit dialog. */
    public static class LockScreenActivity extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, instance.callback.getFragment()).commit();
            }
        }

        @Override
        public void onBackPressed() {
            instance.callback.showExitDialog(this);
        }
    }

    /** Told of the ads the host loads for the lock screen. */
    public interface LockScreenAdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdError();

        void onAdClosed();
    }

    /** What the lock screen asks of the host app. */
    public interface LockScreenCallback {
        void showExitDialog(Activity activity);

        void reportAd(Context context, String event, String content);

        Fragment getFragment();

        Map getParams();

        void recordEvent(Context context, String event, JSONObject data);

        void flushEvents(Context context);

        boolean isComponentEnabled(ComponentName componentName);

        boolean shouldShowRechargeSaver(Context context);

        boolean shouldShowLockSaverRisk(Context context);

        boolean shouldShowMediumRisk(Context context);

        void onScreenStateChanged(boolean isScreenOn);

        boolean isLockEnabled();

        void loadAd(Context context, ViewGroup container, String placementId, String adUnitId, boolean isRefresh,
                    LockScreenAdListener listener);

        void showAd(Activity activity, String placementId, ViewGroup container, boolean isRefresh, String adUnitId);

        void showFlAd(Activity activity, ViewGroup container, String adTypeId, String placementId, LockScreenAdListener listener);

        boolean isAdReady(String placementId);

        void destroyAd(String placementId);

        AdRequestParams buildRequestParams(String placementId);

        void openLockScreenType(LockScreenType type);

        void launchActivity(Context context, Class<?> cls, Intent intent);
    }
}
