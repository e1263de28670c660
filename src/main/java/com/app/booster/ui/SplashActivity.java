/*
 * Runs the app's launch screen: it may first show a consent dialog, then decides whether to show a
 * splash ad, and finally opens MainActivity and finishes. SplashHandler drives the flow through
 * four message codes; MSG_SPLASH_TIMEOUT is the single exit, and the ad listeners keep replacing
 * it with shorter or longer delays as the ad loads, shows or closes. If the ad SDK is not ready,
 * MSG_WAIT_INIT polls once a second until SPLASH_TIMEOUT_MS runs out. mFinishGuard ensures the
 * launch and finish happen once, however many exits fire. The public static flags record the
 * create time and whether an ad was shown or the SDK never became ready.
 */
package com.app.booster.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.app.LauncherBadgeManager;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.util.AdClickTracker;
import app.util.AdLoadListener;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AnalyticsManager;
import app.util.PreferenceStore;
import app.util.ConcealDialog;
import app.util.NetworkState;
import app.util.RiskConfig;
import app.util.StringLookup;

public class SplashActivity extends BaseActivity {
    /**
     * Bounds the stored counter in decideSplashPath. While the read value is below 2, that method
     * stores it plus one and re-enters itself a second later instead of going on to the ad path.
     */
    private static final int MAX_SPLASH_SHOW_COUNT = 2;
    /**
     * Message codes for SplashHandler. MSG_SHOW_SPLASH runs decideSplashPath, MSG_SPLASH_TIMEOUT
     * finishes and launches, MSG_WAIT_INIT runs one init poll, and MSG_RETRY_AD tries a second ad
     * after the first closes.
     */
    private static final int MSG_SHOW_SPLASH = 29;
    private static final int MSG_SPLASH_TIMEOUT = 30;
    private static final int MSG_WAIT_INIT = 31;
    private static final int MSG_RETRY_AD = 32;
    /**
     * Caps init polling at four one-second ticks. showAdAndStartTimer adds 1000 to it, so a
     * freshly requested ad gets 5000 ms before the splash ends on its own.
     */
    private static final long SPLASH_TIMEOUT_MS = 4000;
    private static final String AD_POSITION_KEY = StringLookup.decode("");
    private static final String AD_EVENT_KEY = StringLookup.decode("");
    private static final String AD_LOAD_EVENT = StringLookup.decode("");
    private static final String AD_SHOW_EVENT = StringLookup.decode("");
    public static final String EXTRA_DEST_INTENT = StringLookup.decode("");
    /**
     * Reset to the current time in every onCreate.
     */
    public static String mSplashOnCreateTime;
    /**
     * Set by both listeners' onAdShow and cleared in onCreate, so it only reflects the current
     * splash.
     */
    public static boolean mSplashAdShow;
    /**
     * Set only when pollInitState gives up waiting for the ad SDK.
     */
    public static boolean mSplashAdNoInit;

    private RiskConfig.RiskPolicy mRiskConfig;
    private AutoRefreshAdView mAdView;
    /**
     * Grows by 1000 on each pollInitState call; compared against SPLASH_TIMEOUT_MS to stop
     * polling.
     */
    private long mElapsedMs;
    private final SplashHandler mHandler = new SplashHandler(this);
    /**
     * The first finishAndLaunch call flips this to true. Later calls from a timeout, retry or
     * listener then do nothing, so MainActivity is not started twice.
     */
    private final AtomicBoolean mFinishGuard = new AtomicBoolean(false);
    /**
     * Both listeners hold only weak references, so keeping them in fields does not pin a destroyed
     * activity through the ad SDK.
     */
    private RiskAdListener mRiskAdListener = new RiskAdListener(this);
    private NormalAdListener mNormalAdListener = new NormalAdListener(this);

    /**
     * Readiness is checked against the position key the risk policy selects at the moment of the
     * call.
     */
    private boolean isSplashAdReady() {
        return AdManager.getInstance().isAdReady(getAdPositionKey());
    }

    /**
     * Hands mAdView, the current position key and AD_POSITION_KEY to AdManager.showAdInContext;
     * the listener gets the resulting callbacks.
     */
    private void loadSplashAd(AdLoadListener listener) {
        AdManager.getInstance().showAdInContext(this, mAdView, getAdPositionKey(), AD_POSITION_KEY, listener);
    }

    /**
     * Requests the ad through loadAdAndRefresh and records the request in PreferenceStore. Any
     * pending timeout is then replaced, so exactly one 5000 ms deadline is left for the ad to load
     * and show.
     */
    private void showAdAndStartTimer(AdLoadListener listener) {
        AdManager.getInstance().loadAdAndRefresh(this, getAdPositionKey(), mAdView, true, AD_POSITION_KEY, listener);
        PreferenceStore.getInstance().markSplashAdRequested();
        mHandler.removeMessages(MSG_SPLASH_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, SPLASH_TIMEOUT_MS + 1000);
    }

    /**
     * getAndSet makes the check and the flag flip one atomic step. Only the first caller records
     * the time with setLongB and ends the splash.
     */
    private void finishAndLaunch() {
        if (!mFinishGuard.getAndSet(true)) {
            startMainWithDest();
            PreferenceStore.getInstance().setLongB(System.currentTimeMillis());
            finish();
        }
    }

    /**
     * Queued on the ad view's message queue, so the show call runs on the UI thread after anything
     * already pending for that view.
     */
    private void postAdOnView(AdLoadListener listener) {
        mAdView.post(() -> loadSplashAd(listener));
    }

    /**
     * Starts MainActivity, optionally with the destination intent passed in EXTRA_DEST_INTENT. If
     * the destination resolves to MainActivity itself, its extras and action are merged into the
     * single main intent. Otherwise both are started together, with the destination on top of
     * main.
     */
    @SuppressLint("WrongConstant")
    private void startMainWithDest() {
        Intent dest = null;
        Intent incoming = getIntent();
        if (incoming != null) {
            dest = restrictToOwnPackage(incoming.getParcelableExtra(EXTRA_DEST_INTENT));
        }

        NetworkState.setFromSplash(true);
        Intent main = buildMainIntent();
        if (dest != null) {
            if (Objects.equals(dest.getComponent(), main.getComponent())) {
                main.putExtras(dest);
                main.setAction(dest.getAction());
                startActivity(main);
                return;
            }
            startActivities(new Intent[]{main, dest});
        } else {
            startActivity(main);
        }
    }

    /**
     * Accepts a forwarded intent only if it resolves to an activity in this app's own package;
     * anything else, including null, becomes null. The resolved component is pinned and the
     * selector cleared, so the intent that is started is the one that was checked. URI grant flags
     * are removed, so relaunching it passes on no URI permissions.
     */
    private Intent restrictToOwnPackage(Intent dest) {
        if (dest == null) {
            return null;
        }
        ComponentName target = dest.resolveActivity(getPackageManager());
        if (target == null || !getPackageName().equals(target.getPackageName())) {
            return null;
        }
        dest.setSelector(null);
        dest.setComponent(target);
        dest.setFlags(dest.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return dest;
    }

    /**
     * Static bridges that let the nested static listener and handler classes reach this activity's
     * private members; the others further down serve the same purpose.
     */
    public static RiskAdListener getRiskAdListener(SplashActivity a) { return a.mRiskAdListener; }
    public static void waitForInitTick(SplashActivity a) { a.pollInitState(); }
    public static boolean canShowSplashAd(SplashActivity a) { return a.isSplashAdReady(); }
    public static NormalAdListener getNormalAdListener(SplashActivity a) { return a.mNormalAdListener; }
    public static void postShowAd(SplashActivity a, AdLoadListener l) { a.postAdOnView(l); }

    /**
     * Returns main first and target second; with startActivities this stacks target above main.
     */
    private Intent[] buildIntentsWithTarget(Class<?> target) {
        Intent main = buildMainIntent();
        Intent dest = new Intent(this, target);
        return new Intent[]{main, dest};
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivity in a task that has been cleared, so
     * the splash is not kept under it. RESET_TASK_IF_NEEDED is added only on API 26 and above.
     */
    private Intent buildMainIntent() {
        Intent main = new Intent(this, MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            main.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        main.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        main.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        main.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return main;
    }

    /**
     * Same flag set as buildMainIntent, plus the given action.
     */
    private Intent buildMainIntentWithAction(String action) {
        Intent main = new Intent(this, MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            main.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        main.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        main.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        main.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        main.setAction(action);
        return main;
    }

    /**
     * Chooses one of three paths. The counted delay path re-posts MSG_SHOW_SPLASH; with a read
     * value of 0 it stores 1 and returns here one second later. A policy whose condition is not
     * met ends the splash after one second with no ad. Otherwise the ad is requested at once, or
     * init polling starts if the SDK is not ready.
     */
    private void decideSplashPath() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int count = sp.getInt(StringLookup.decode(""), 0);
        if (BoostApplication.shouldUseOrganConfig() && count < MAX_SPLASH_SHOW_COUNT) {
            sp.edit().putInt(StringLookup.decode(""), count + 1).apply();
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_SPLASH, 1000);
            return;
        }

        // Freshly read here, unlike mRiskConfig, which the listeners use.
        RiskConfig.RiskPolicy risk = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.SPLAH_RISK);
        if (!risk.isConditionMet()) {
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(AD_EVENT_KEY, AD_SHOW_EVENT);
            mHandler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, 1000);
            return;
        }

        if (!AdManager.isAdInitialized()) {
            // The first poll runs one second from now, and that call brings mElapsedMs to 1000.
            mHandler.sendEmptyMessageDelayed(MSG_WAIT_INIT, 1000);
        } else {
            showAdAndStartTimer(mRiskAdListener);
        }
    }

    /**
     * Switches between two position keys on the policy's forceRun flag. Because it reads the
     * policy on every call, the readiness check and the ad request use the same rule.
     */
    private String getAdPositionKey() {
        RiskConfig.RiskPolicy risk = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.SPLAH_RISK);
        return risk.forceRun ? StringLookup.decode("") : StringLookup.decode("");
    }

    /**
     * One tick of waiting for the ad SDK. Ticks at 1000, 2000 and 3000 ms re-post themselves. At
     * 4000 the value is no longer below SPLASH_TIMEOUT_MS, so the failure is logged,
     * mSplashAdNoInit is set and the splash ends. If the SDK becomes ready earlier, polling stops
     * and the ad is requested.
     */
    private void pollInitState() {
        mElapsedMs += 1000;
        if (!AdManager.isAdInitialized()) {
            if (mElapsedMs < SPLASH_TIMEOUT_MS) {
                mHandler.sendEmptyMessageDelayed(MSG_WAIT_INIT, 1000);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put(StringLookup.decode(""), false);
                params.put(StringLookup.decode(""), getAdPositionKey());
                params.put(StringLookup.decode(""), AD_POSITION_KEY);
                JSONObject json = new JSONObject(params);
                AnalyticsManager.getInstance(BoostApplication.getInstance()).logJsonEvent(StringLookup.decode(""), json);
                mSplashAdNoInit = true;
                finishAndLaunch();
            }
        } else {
            // Drops any queued tick so polling cannot request a second ad.
            mHandler.removeMessages(MSG_WAIT_INIT);
            showAdAndStartTimer(mRiskAdListener);
        }
    }

    /**
     * mRiskConfig must be set before any listener callback, because onAdShow and onAdClose read
     * its dismissable flag. The flow then starts right away with an undelayed MSG_SHOW_SPLASH.
     */
    private void initSplashViews() {
        LauncherBadgeManager.getInstance().refreshBadgeNow();
        mRiskConfig = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.SPLAH_RISK);
        mAdView = (AutoRefreshAdView) findViewById(R.id.ad_view);
        AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(AD_EVENT_KEY, AD_LOAD_EVENT);
        mHandler.sendEmptyMessage(MSG_SHOW_SPLASH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashOnCreateTime = String.valueOf(System.currentTimeMillis());
        mSplashAdShow = false;
        mSplashAdNoInit = false;
        setContentView(R.layout.activity_splash);

        View decor = getWindow().getDecorView();
        // Hides the navigation bar and lays content out behind the system bars for a full-screen
        // splash.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        BoostApplication app = BoostApplication.getInstance();
        // When the consent dialog is needed, the splash flow waits for it. Agreeing runs
        // initAfterConceal and then the same view setup as the other branch; refusing finishes
        // without opening MainActivity.
        if (app.shouldShowConcealDialog()) {
            ConcealDialog dialog = new ConcealDialog(this);
            dialog.setOnAgreeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BoostApplication.getInstance().initAfterConceal();
                    startSplashViews(SplashActivity.this);
                }
            });
            dialog.setOnRefuseListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SplashActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            initSplashViews();
        }
    }

    public static SplashHandler getHandler(SplashActivity a) { return a.mHandler; }
    public static void startSplashViews(SplashActivity a) { a.initSplashViews(); }
    public static RiskConfig.RiskPolicy getRiskConfig(SplashActivity a) { return a.mRiskConfig; }
    public static void showSplashAd(SplashActivity a, AdLoadListener l) { a.showAdAndStartTimer(l); }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each single-intent start from this activity, including those in startMainWithDest, plays the
     * slide transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    public static void finishSplash(SplashActivity a) { a.finishAndLaunch(); }

    @Override
    public void onBackPressed() {
        // Suppress back on splash
    }

    /**
     * Callbacks for the first ad request. Loading posts the show and shortens the exit to 2 s.
     * Showing extends it to 5 s and, when the policy is dismissable, requests a follow-up ad with
     * NormalAdListener. Closing either queues MSG_RETRY_AD, if dismissable and another ad is
     * ready, or exits at once.
     */
    public static class RiskAdListener implements AdLoadListener {
        private WeakReference<SplashActivity> mActivityRef;

        public RiskAdListener(SplashActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoaded() {
            SplashActivity activity = mActivityRef.get();
            // The activity may be gone or closing by the time the ad SDK calls back; such
            // callbacks are ignored.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SplashActivity.postShowAd(activity, SplashActivity.getRiskAdListener(activity));
                SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                SplashActivity.getHandler(activity).sendEmptyMessageDelayed(SplashActivity.MSG_SPLASH_TIMEOUT, 2000);
            }
        }

        @Override
        public void onAdClose() {
            SplashActivity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (SplashActivity.getRiskConfig(activity).dismissable && SplashActivity.canShowSplashAd(activity)) {
                    SplashActivity.getHandler(activity).sendEmptyMessage(SplashActivity.MSG_RETRY_AD);
                } else {
                    SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                    SplashActivity.getHandler(activity).sendEmptyMessage(SplashActivity.MSG_SPLASH_TIMEOUT);
                }
            }
        }

        @Override
        public void onAdShow() {
            SplashActivity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SplashActivity.mSplashAdShow = true;
                if (SplashActivity.getRiskConfig(activity).dismissable) {
                    SplashActivity.showSplashAd(activity, SplashActivity.getNormalAdListener(activity));
                }
                SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                SplashActivity.getHandler(activity).sendEmptyMessageDelayed(SplashActivity.MSG_SPLASH_TIMEOUT, 5000);
            }
        }

        @Override
        public void onAdError(String errorCode) {
        }

        @Override
        public void onAdClick() {
            AdClickTracker.onAdClick(this);
        }
    }

    /**
     * Callbacks for the follow-up ad. Loading only cancels the timeout; after that, onAdShow sets
     * a 5 s exit and onAdClose exits immediately.
     */
    public static class NormalAdListener implements AdLoadListener {
        private WeakReference<SplashActivity> mActivityRef;

        public NormalAdListener(SplashActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoaded() {
            SplashActivity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
            }
        }

        @Override
        public void onAdClose() {
            SplashActivity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                SplashActivity.getHandler(activity).sendEmptyMessage(SplashActivity.MSG_SPLASH_TIMEOUT);
            }
        }

        @Override
        public void onAdShow() {
            SplashActivity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SplashActivity.mSplashAdShow = true;
                SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                SplashActivity.getHandler(activity).sendEmptyMessageDelayed(SplashActivity.MSG_SPLASH_TIMEOUT, 5000);
            }
        }

        @Override
        public void onAdError(String errorCode) {
        }

        @Override
        public void onAdClick() {
            AdClickTracker.onAdClick(this);
        }
    }

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler constructor binds it to the main looper. The weak reference lets queued
     * messages outlive the activity without keeping it alive.
     */
    public static final class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> mActivityRef;

        public SplashHandler(SplashActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SplashActivity.MSG_SHOW_SPLASH:
                    SplashActivity.runSplashFlow(activity);
                    break;
                case SplashActivity.MSG_SPLASH_TIMEOUT:
                    // Clears duplicate timeout messages before finishing; a second one would be
                    // ignored by mFinishGuard anyway.
                    removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                    SplashActivity.finishSplash(activity);
                    break;
                case SplashActivity.MSG_WAIT_INIT:
                    SplashActivity.waitForInitTick(activity);
                    break;
                case SplashActivity.MSG_RETRY_AD:
                    // The retry shows a second ad with NormalAdListener and gives it 2 s before
                    // the exit. If no ad is ready, the splash ends right away.
                    if (SplashActivity.canShowSplashAd(activity)) {
                        SplashActivity.postShowAd(activity, SplashActivity.getNormalAdListener(activity));
                        SplashActivity.getHandler(activity).removeMessages(SplashActivity.MSG_SPLASH_TIMEOUT);
                        SplashActivity.getHandler(activity).sendEmptyMessageDelayed(SplashActivity.MSG_SPLASH_TIMEOUT, 2000);
                    } else {
                        SplashActivity.finishSplash(activity);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public static void runSplashFlow(SplashActivity a) { a.decideSplashPath(); }
}
