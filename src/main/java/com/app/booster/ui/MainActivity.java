/*
 * Hosts the app's main screen: a side drawer, a bottom tab bar and a ViewPager whose pages come
 * from the whitelist paths in RiskConfig, or just the home page when organic config applies or the
 * whitelist is disabled. onCreate runs a fixed sequence: binding, receivers, video SDK setup,
 * initAll (views, fragments, pager, tabs), routing of the start intent's action, launch counters,
 * then the permission flow, which ends in the wallpaper guide. tabFragmentMap is filled by
 * createFragments and read by setupViewPager and setupTabs, so that order must hold. A one-shot
 * idle timer, restarted on touches, counts idle periods and shows interstitials at a configured
 * cadence. Back presses fall through drawer and fragments to an exit dialog with a native ad.
 */
package com.app.booster.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.booster.R;
import com.app.booster.activity.ZYWFAboutActivity;
import com.app.booster.activity.ZYWFNotificationManagerActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.receiver.ScreenBroadcast;
import com.app.booster.ui.hot.HotNewsFragment;
import com.app.booster.ui.more.MainMoreFragment;
import com.app.booster.view.BottomBarTab;
import com.app.booster.view.ExitDialogNativeAdView;
import com.fl.ad.FLAdLoader;
import com.milavia.mango.video.home.VideoFragment;
import com.milavia.mango.video.sdk.VideoSdk;
import com.milavia.mango.video.tiny.TinyVideoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ActivityGuard;
import app.util.ActivityMainBinding;
import app.util.ActivityTracker;
import app.util.AdClickTracker;
import app.util.AdError;
import app.util.AdLoadListener;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.BitmapUtils;
import app.util.ClickDebouncer;
import app.util.DebugFlags;
import app.util.DisplayUtil;
import app.util.EventManager;
import app.util.EventTracker;
import app.util.FeedbackDialog;
import app.util.FileSizeFormatter;
import app.util.FullAdListener;
import app.util.KeepAliveManager;
import app.util.KeyboardHeightHelper;
import app.util.LockScreenPrefs;
import app.util.MiuiUtils;
import app.util.NotificationHelper;
import app.util.PageChangeListener;
import app.util.PermissionDialogBuilder;
import app.util.PermissionHelper;
import app.util.PrefStore;
import app.util.PreferenceStore;
import app.util.RateAppManager;
import app.util.Reporter;
import app.util.RiskConfig;
import app.util.StringDecoder;
import app.util.TabBadgeManager;
import app.util.TabSelectedListener;
import app.util.TimeUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener, DrawerLayout.DrawerListener {


    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // vector drawables from resources work through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set only by loadInterstitialConfig, and only while interstitialEnabled is true.
     * interstitialInterval is the number of idle ticks skipped between ads.
     */
    private int interstitialInterval;
    /**
     * In seconds; startIdleTimer multiplies it by 1000 for Timer.schedule.
     */
    private long idleDelaySeconds;
    /**
     * The first tick count that can show an ad; see onIdleTimerTick for the cadence.
     */
    private int interstitialStart;
    private boolean interstitialEnabled;

    private Timer idleTimer;
    /**
     * Idle ticks counted across sessions: persisted with setIntF0 on every tick and reset to 0 on
     * the first launch of a day.
     */
    private int interstitialCount;
    /**
     * Set true by the first idle tick. While it is true, dispatchTouchEvent stops restarting the
     * timer, so at most one tick fires per resume until onResume clears it.
     */
    private boolean userTouched;
    // the start intent's action was handled in onCreate
    private boolean intentHandled;

    private TimerTask idleTimerTask;

    public DrawerLayout mDrawerLayout;

    private ActivityMainBinding binding;
    /**
     * Keys must cover every whitelist path, because setupTabs and setupViewPager dereference
     * get(key) without a null check. ArrayMap keeps this five-entry map compact.
     */
    private Map<String, Pair<BottomBarTab, Fragment>> tabFragmentMap = new ArrayMap<>();

    private TextView freeTrashView;
    private HomeFragment homeFragment;
    private HotNewsFragment hotFragment;
    private TinyVideoFragment tinyVideoFragment;
    private VideoFragment videoFragment;
    private CustomizeStoryFragment customizeStoryFragment;
    private CleanFragment cleanFragment;
    private MainMoreFragment moreFragment;

    private CleanBroadCastReceiver cleanReceiver;
    private BackReceiver backReceiver;

    /**
     * Filled only by setupViewPager, which appends without clearing. TabPagerAdapter copies it, so
     * later changes do not reach the pager.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * True when a clean finished within the last 5 minutes, as checked in onResume, or after a
     * CleanBroadCastReceiver broadcast.
     */
    public boolean mIsCompleteClean = false;
    private int wallpaperShowCount = 0;

    /**
     * Read from the start intent's extras, defaulting to 0. setupViewPager uses it as the first
     * page shown.
     */
    private int startPageIndex = 0;

    /**
     * Requested together under request code 10001; onRequestPermissionsResult ignores every other
     * code.
     */
    private static final String[] PERMISSIONS = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Fixed id, so each notify call replaces the previous main notification instead of stacking a
     * new one.
     */
    private static final int NOTIFICATION_ID = 100;
    public static final String BACK_ACTION = StringDecoder.decode("");

    public void selectAimTab(String name) {
        // Same condition setupTabs uses to hide the bottom bar, so the only reachable page here is
        // 0.
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getWhitelist().isEnabled()) {
            // 使用有机配置或未开启底部标签时，只使用首页
            binding.bottomBar.setCurrentItem(0);
        } else {
            List<String> whitelist = RiskConfig.getWhitelist().getPaths();
            if(whitelist == null || whitelist.isEmpty())
                return;
            // Maps a tab name to its position in the whitelist. For example, paths [a, b, c] and
            // name "c" give 2; a name not in the list gives -1, which is passed on as is.
            int index = whitelist.indexOf(name);
            binding.bottomBar.setCurrentItem(index);
        }
    }

    private void showNotification() {
        // The persistent notification is posted only on MIUI devices.
        if (MiuiUtils.isMiui()) {
            Notification notification = NotificationHelper
                    .createMainNotification(this).build();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(StringDecoder.decode(""));
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    //判断是否展示壁纸引导
    private boolean shouldShowWallpaperPrompt() {
        // Refreshes wallpaperShowCount as a side effect; showWallpaperGuide pre-increments that
        // field when it persists a new count.
        wallpaperShowCount = PreferenceStore.getInstance().getIntC();
        long lastShowTime = PreferenceStore.getInstance().getLongC();
        long launchCount = LockScreenPrefs.getLaunchCount();

        // All four must hold: the watcher is not alive, the guide was not shown today, there were
        // at least 2 launches, and the show count is below the configured frequency. For example,
        // frequency 3 with count 2 passes; after one more successful show the count is 3 and the
        // prompt stops.
        return !KeepAliveManager.isWatcherAlive()
                && !TimeUtils.isToday(lastShowTime)
                && launchCount >= 2
                && RiskConfig.getFrequency() > wallpaperShowCount;
    }

    /**
     * Both counts are captured when the exit dialog opens. With a daily limit of 2 and 1 shown
     * today, ExitActivity is started before this activity finishes. At the limit it just finishes.
     */
    private void onExitDialogCancel(int exitShowCountNow, int exitTotalShown, View v) {
        if (exitShowCountNow < exitTotalShown) {
            startActivity(new Intent(this, ExitActivity.class));
        }
        finish();
    }

    private void setAdContainerHeight(boolean show, int prevHeight) {
        // The keyboard callback restores the previous ad container height when show is true and
        // collapses the container to 0 otherwise.
        binding.adContainer.getLayoutParams().height = show ? prevHeight : 0;
    }

    private boolean handleIntentAction(Intent intent) {
        // Returns true when the action matched one of the branches. onCreate stores the result in
        // intentHandled to suppress the wifi test, while onNewIntent ignores it. A null action
        // falls through every branch to false.
        final String action = intent.getAction();
        // Most actions are the package name plus a suffix. This lets each launch entry point route
        // straight to its feature screen, which then opens over this activity.
        if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            Intent cleanIntent = new Intent(this, CleanActivity.class);
            startActivity(cleanIntent);
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            Intent memBoostIntent = new Intent(this, MemBoostActivity.class);
            startActivity(memBoostIntent);
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            Intent cpuCoolIntent = new Intent(this, CpuCoolActivity.class);
            startActivity(cpuCoolIntent);
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            Intent memIntent = new Intent(this, ZYWFNotificationManagerActivity.class);
            startActivity(memIntent);
            return true;
        } else if (action != null && action.equals(StringDecoder.decode(""))) {
            selectDefaultTab();
            try {
                JSONObject jsonObject = new JSONObject();
                // Records ScreenBroadcast.lastShownIndex as JSON in PrefStore. A JSONException is
                // swallowed, so tab selection still counts as handled.
                jsonObject.put(StringDecoder.decode(""), ScreenBroadcast.lastShownIndex);
                PrefStore.getInstance(this).put(StringDecoder.decode(""), jsonObject);
            } catch (JSONException e) {
            }
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            selectDefaultTab();
            return true;
        }
        return false;
    }

    private void startIdleTimer() {
        // A cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
        // cancelIdleTimer nulls both fields so that new ones are built here.
        if (idleTimer == null) {
            idleTimer = new Timer();
        }
        if (idleTimerTask == null) {
            idleTimerTask = new TimerTask() {
                @Override
                public void run() {
                    onTimerTick(MainActivity.this);
                }
            };
        }
        if (idleTimer != null && idleTimerTask != null) {
            // One-shot, not repeating. For example, idleDelaySeconds 30 schedules a single run
            // 30000 ms later on the Timer's own background thread, not the main thread.
            idleTimer.schedule(idleTimerTask, idleDelaySeconds * 1000);
        }
    }

    public static void onTimerTick(MainActivity activity) {
        activity.onIdleTimerTick();
    }

    private void onIdleTimerTick() {
        if (interstitialEnabled) {
            userTouched = true;
            interstitialCount++;
            // Ads fall on counts start, start + (interval + 1), and so on. With start 3 and
            // interval 2, counts 3, 6 and 9 show an ad; 4, 5, 7 and 8 do not.
            if (interstitialCount >= interstitialStart && (interstitialCount - interstitialStart) % (interstitialInterval + 1) == 0) {
                showInterstitial();
            }
            PreferenceStore.getInstance().setIntF0(interstitialCount);
        }
    }

    private void selectDefaultTab() {
        // Selects the whitelist position of one fixed path. An empty or null list gives 0; a path
        // absent from the list gives -1.
        List<String> whitelist = RiskConfig.getWhitelist().getPaths();
        int index = 0;
        if (whitelist != null && !whitelist.isEmpty()) {
            index = whitelist.indexOf(StringDecoder.decode(""));
        }
        binding.bottomBar.setCurrentItem(index);
    }

    private void updateFreeTrashText() {
        // Shows the stored size from PreferenceStore, formatted by FileSizeFormatter. onResume
        // calls this again, so the value refreshes after returning from other screens.
        long size = PreferenceStore.getInstance().getLongKey3();
        if (DebugFlags.enabled) Log.d(TAG, StringDecoder.decode("") + size);
        freeTrashView.setText(FileSizeFormatter.format(size));
    }

    private void showFeedbackDialog() {
        new FeedbackDialog(this).show();
    }

    private void setTransparentStatusBar() {
        // Lets the layout draw behind the status bar; the bar itself is then made transparent. The
        // drawer listeners switch its color later.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(Color.TRANSPARENT);
    }

    private void setupTabs() {
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getWhitelist().isEnabled()) {
            binding.bottomBar.setVisibility(View.GONE);
        } else {
            binding.bottomBar.setVisibility(View.VISIBLE);
        }
        // Tabs are added for every whitelist path even when the bar is hidden, so tab positions
        // always match the whitelist order.
        for (String key : RiskConfig.getWhitelist().getPaths()) {
            binding.bottomBar.addTab(tabFragmentMap.get(key).first);
        }
        binding.bottomBar.setOnTabSelectedListener(new TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Jumps the pager without animation. The drawer can be opened by swipe only on the
                // first tab, and each selection tracks the tag that createFragments set on that
                // tab.
                getBinding(MainActivity.this).viewPager.setCurrentItem(position, false);
                mDrawerLayout.setDrawerLockMode(position != 0 ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
                ViewGroup view = getBinding(MainActivity.this).bottomBar.getTab(position);
                EventTracker.getInstance().track(String.valueOf(view.getTag()));
            }
        });
    }

    private void initViews() {
        // The drawer is looked up by id here; onBackPressed and closeDrawerDelayed need it set
        // before they run.
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // initTopViews also runs again directly from onCreate; each call only re-reads the stored
        // values and resets the texts.
        initTopViews();
        binding.myDeviceStatus.setOnClickListener(this);
        binding.settingBtn.setOnClickListener(this);
        binding.feedbackBtn.setOnClickListener(this);
        binding.aboutBtn.setOnClickListener(this);
    }

    private void initTopViews() {
        freeTrashView = findViewById(R.id.free_trash);
        TextView optimizeTime = findViewById(R.id.optimize_time);
        long last_upgrade_date = PreferenceStore.getInstance().getLongB();
        // Whole days since the stored timestamp, plus one. For example, a timestamp 36 hours ago
        // gives 129600000 / 86400000 = 1 after integer division, and 2 is shown.
        optimizeTime.setText(String.valueOf((int) ((System.currentTimeMillis() - last_upgrade_date) / (24 * 60 * 60 * 1000)) + 1));
        updateFreeTrashText();

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            TextView tvAppVersion = findViewById(R.id.tv_version_info);
            // 设置内容
            tvAppVersion.setText(getString(R.string.main_drawer_title_app_version_name, version));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void createFragments() {
        // Clearing first keeps repeated calls from mixing tabs and fragments from different
        // passes.
        if (tabFragmentMap.size() > 0) {
            tabFragmentMap.clear();
        }
        homeFragment = new HomeFragment();
        hotFragment = HotNewsFragment.newInstance(true, false, false, false, "", "", "");
        tinyVideoFragment = new CustomizeTinyVideoFragment();
        moreFragment = MainMoreFragment.newInstance();
        cleanFragment = new CleanFragment();

        BottomBarTab homeTab = BottomBarTab.create(this, R.string.home_item_main_activity, R.color.home_uncheck_color, R.color.home_check_color, R.drawable.ic_home_uncheck, R.drawable.ic_home_check_clean);
        // Tags are read back in setupTabs' listener as tracking event names.
        homeTab.setTag(StringDecoder.decode(""));
        BottomBarTab hotTab = BottomBarTab.create(this, R.string.hot_item_main_activity, R.color.home_uncheck_color, R.color.home_check_color, R.drawable.ic_hot_uncheck, R.drawable.ic_hot_check_clean);
        hotTab.setTag(StringDecoder.decode(""));
        BottomBarTab tinyVideoTab = BottomBarTab.create(this, R.string.tiny_video_item_main_activity, R.color.home_uncheck_color, R.color.home_check_color, R.drawable.ic_home_video_uncheck, R.drawable.ic_home_video_clean);
        tinyVideoTab.setTag(StringDecoder.decode(""));
        BottomBarTab featureTab = BottomBarTab.create(this, R.string.featured_item_main_activity, R.color.home_uncheck_color, R.color.home_check_color, R.drawable.ic_featured_uncheck, R.drawable.ic_featured_check_clean);
        featureTab.setTag(StringDecoder.decode(""));
        BottomBarTab cleanTab = BottomBarTab.create(this, R.string.clean_item_main_activity, R.color.home_uncheck_color, R.color.home_check_color, R.drawable.icon_clean_uncheck, R.drawable.icon_clean_check);
        cleanTab.setTag(StringDecoder.decode(""));
        // Keys must match RiskConfig whitelist paths, since both setupViewPager and setupTabs look
        // up entries by those paths.
        tabFragmentMap.put(StringDecoder.decode(""), Pair.create(homeTab, homeFragment));
        tabFragmentMap.put(StringDecoder.decode(""), Pair.create(hotTab, hotFragment));
        tabFragmentMap.put(StringDecoder.decode(""), Pair.create(tinyVideoTab, tinyVideoFragment));
        tabFragmentMap.put(StringDecoder.decode(""), Pair.create(featureTab, moreFragment));
        tabFragmentMap.put(StringDecoder.decode(""), Pair.create(cleanTab, cleanFragment));
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {

        // Both receivers are kept in fields so onDestroy can unregister them. The null checks
        // there cover the case where registration never ran.
        cleanReceiver = new CleanBroadCastReceiver();
        IntentFilter cleanFilter = new IntentFilter(CleanBroadCastReceiver.CLEAN_ACTION);
        registerReceiver(cleanReceiver, cleanFilter);

        backReceiver = new BackReceiver();
        // The back action is package-specific; BackReceiver checks the same prefixed string again
        // before acting.
        IntentFilter backFilter = new IntentFilter(getPackageName() + BACK_ACTION);
        registerReceiver(backReceiver, backFilter);

    }

    /**
     * 显示壁纸引导
     */
    private void showWallpaperGuide() {
        // 检查是否需要展示引导壁纸
        if (!shouldShowWallpaperPrompt()) {
            return;
        }

        Point ps = new Point();
        getWindowManager().getDefaultDisplay().getSize(ps);
        Bitmap resize = BitmapUtils.decodeCenterCropResource(this, R.drawable.wallpaper_instruct);
        // Persists the count and time only when requestCapture returns true. A refused request
        // leaves the counters alone, so the guide can be tried again later the same day.
        if (KeepAliveManager.requestCapture(this, 100, resize)) {
            PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));
            PreferenceStore.getInstance().setIntCKey(++wallpaperShowCount);
            PreferenceStore.getInstance().setLongC2(System.currentTimeMillis());
        }
    }

    private void reportLaunchEvent() {
        Map<String, String> actMsg = new HashMap<>();

        actMsg.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void updateLaunchStats() {

        // Lifetime launch count, incremented once per onCreate.
        long launchCount = LockScreenPrefs.getLaunchCount() + 1;
        LockScreenPrefs.setLaunchCount(launchCount);

        int dailyCount = 0;
        // The daily counter resets when the last recorded launch was not today. For example, a
        // last launch yesterday with count 5 gives 0, then 1. loadInterstitialConfig relies on
        // this 1 to reset the interstitial count, so this must run before it.
        boolean isToday = TimeUtils.isToday(PreferenceStore.getInstance().getLongH2());
        if (!isToday) {
            PreferenceStore.getInstance().setIntG(0);
        }
        dailyCount = PreferenceStore.getInstance().getIntG() + 1;
        PreferenceStore.getInstance().setIntG(dailyCount);
        PreferenceStore.getInstance().setLongH2(System.currentTimeMillis());
        PreferenceStore.getInstance().setFlagK(false);

    }

    public void releaseTabs() {
        // Called from onDestroy; it releases the tab views in every map entry, whether or not the
        // tab was added to the bar.
        for (String key : tabFragmentMap.keySet()) {
            tabFragmentMap.get(key).first.release();
        }
    }

    /**
     * 处理权限申请的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made by checkPermissions or requestStoragePermissions is handled here.
        if (requestCode != 10001) {
            return;
        }
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            // Reports at most once per callback, and only when one specific permission in the
            // result was granted.
            if (StringDecoder.decode("").equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Reporter.getInstance().reportPermission();
                break;
            }
        }
        // 根据状态处理壁纸引导
        if (LockScreenPrefs.hasPendingPermission()) {
            String[] denial = PermissionHelper.getDeniedPermissions(this, permissions);
            if (denial == null) {
                showWallpaperGuide();
                LockScreenPrefs.clearPending();
            }
        } else {
            showWallpaperGuide();
        }

        // A launch that routed an intent action skips the wifi test, matching the check at the end
        // of onCreate.
        if (intentHandled)
            return;

        if (RiskConfig.getLevelConfig(AdPlacements.AdPlacement.AUTO_DETECT).repeatable) {
            maybeStartWifiTest();
        }
    }

    /**
     * WIFITest
     */
    private void maybeStartWifiTest() {
        int limit = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.AUTO_DETECT).maxShows;
        // Runs on the first launch and then on every launch count divisible by limit + 1. With
        // limit 2, that is launches 1, 3, 6, 9 and so on. It never runs under organic config.
        if ((LockScreenPrefs.getLaunchCount() == 1 || LockScreenPrefs.getLaunchCount() % (limit + 1) == 0)
                && !BoostApplication.shouldUseOrganConfig()) {
            startActivity(new Intent(this, WifiTestActivity.class));
        }
    }

    private void checkPermissions() {
        // Permissions are asked for at most once: the flag is set before asking. After that, and
        // whenever all are already granted, the flow goes straight to the wallpaper guide.
        if (LockScreenPrefs.isPermissionRequested() ||
                PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            showWallpaperGuide();
            return;
        }

        LockScreenPrefs.setPermissionRequested(true);
        // The explanatory dialog comes first only while shouldShowPermissionRequestDialog is true;
        // otherwise the system request is made directly.
        if (shouldShowPermissionRequestDialog()) {
            showPermissionDialog();
        } else {
            PermissionHelper.requestPermissions(this, 10001, PERMISSIONS);
        }
    }

    /**
     * 展示申请权限的Dialog
     */
    private void showPermissionDialog() {
        // Confirming the dialog makes the same 10001 request as checkPermissions. The dialog is
        // marked as shown and the pending flag cleared as soon as it appears.
        PermissionDialogBuilder.from(this)
                .setOnConfirm(this::requestStoragePermissions)
                .show();
        PreferenceStore.getInstance().setPermissionDialogShown(true);
        LockScreenPrefs.clearPending();
    }

    private void refreshRedDot(int position) {
        // Only one tab position carries a red dot, so other page selections leave the badge
        // untouched.
        if (position == TabBadgeManager.TAB_RED_DOT_INDEX) {
            showRedDot(TabBadgeManager.getRedDotCount());
        }
    }

    private void closeDrawerDelayed() {
        if (mDrawerLayout != null) {
            // Posts the close 310 ms later on the drawer's message queue, so it happens after the
            // new activity has been started.
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
            }, 310);
        }
    }

    /**
     * Static bridges let the anonymous listeners in setupViewPager and setupTabs reach private
     * members and the binding.
     */
    public static void handlePageSelected(MainActivity activity, int position) {
        activity.refreshRedDot(position);
    }

    public static ActivityMainBinding getBinding(MainActivity activity) {
        return activity.binding;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().release();
        // Receivers are unregistered only when registerReceivers created them.
        if (cleanReceiver != null) {
            unregisterReceiver(cleanReceiver);
        }
        if (backReceiver != null) {
            unregisterReceiver(backReceiver);
        }
        releaseTabs();

    }

    @Override
    public void onResume() {
        super.onResume();
        long curr_time = System.currentTimeMillis();
        // A clean within the last 5 minutes (300000 ms) marks the clean as complete. An older one
        // clears the flag, even if the broadcast set it earlier.
        if (curr_time - PreferenceStore.getInstance().getLongE() <= 5 * 60 * 1000) {
            mIsCompleteClean = true;
        } else {
            mIsCompleteClean = false;
        }

        updateFreeTrashText();

        PrefStore.getInstance(getApplicationContext()).resumeTracking();

        PrefStore.getInstance(getApplicationContext()).startSession();

        PreferenceStore.getInstance().setFlagG(true);
        if (PreferenceStore.getInstance().isFlagG() && PreferenceStore.getInstance().isFlagF() && !PreferenceStore.getInstance().isFlagI()) {
            PreferenceStore.getInstance().setFlagI2(true);
        }

        if (interstitialEnabled) {
            // Every resume starts a fresh idle countdown, and the next touch can restart it again.
            userTouched = false;
            cancelIdleTimer();
            startIdleTimer();
        }
    }

    private void cancelIdleTimer() {
        if (idleTimer != null) {
            // Cancelling the Timer ends its background thread; both fields are nulled so
            // startIdleTimer creates new objects.
            idleTimer.cancel();
            idleTimer = null;
        }
        if (idleTimerTask != null) {
            idleTimerTask.cancel();
            idleTimerTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling goes in order: close the drawer, let the more, story or hot fragment
        // consume the press, and only then toggle the exit dialog.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (moreFragment != null && moreFragment.isVisible() && moreFragment.onBackPressed()) {
            return;
        }
        if (customizeStoryFragment != null && customizeStoryFragment.isVisible() && customizeStoryFragment.canGoBack()) {
            customizeStoryFragment.goBack();
            return;
        }
        if (hotFragment != null && hotFragment.isVisible() && hotFragment.onBackPressed()) {
            return;
        }
        View exitDialog = findViewById(R.id.exit_dialog);
        ConstraintLayout root_exit = exitDialog.findViewById(R.id.ad_layout);
        // The ad area is hidden and emptied on every press, so a reopened dialog starts with a
        // freshly loaded ad.
        root_exit.setVisibility(View.GONE);
        FrameLayout exitAdContainer = exitDialog.findViewById(R.id.fl_native_ad);
        exitAdContainer.removeAllViews();
        if (exitDialog.getVisibility() != View.VISIBLE) {
            PrefStore.getInstance(getApplicationContext()).put(StringDecoder.decode(""), StringDecoder.decode(""));
            exitDialog.setVisibility(View.VISIBLE);
            root_exit.setVisibility(View.VISIBLE);
            loadExitAd(exitAdContainer);
            // The daily exit counter is reset when its stored date is not today. The quiet ad load
            // runs only while today's count is below the configured limit.
            if (!TimeUtils.isToday(PreferenceStore.getInstance().getLongP())) {
                PreferenceStore.getInstance().setIntO(0);
            }
            int exitShowCountNow = PreferenceStore.getInstance().getIntO();
            int exitTotalShown = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.EXIT_APP_DIALOG).threadCount;
            if (exitShowCountNow < exitTotalShown) {
                AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
            }
            findViewById(R.id.exit_dialog).setOnClickListener(this::onClick);
            // The counts are captured now, so the cancel button decides with the values read when
            // the dialog opened.
            findViewById(R.id.bt_cancel).setOnClickListener(v -> onExitDialogCancel(exitShowCountNow, exitTotalShown, v));
            findViewById(R.id.bt_ok).setOnClickListener(v -> exitDialog.setVisibility(View.INVISIBLE));
        } else {
            // A second back press while the dialog is visible only hides it; it does not finish
            // the activity.
            exitDialog.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }


    public void setStatusBarColor(@ColorInt int color) {
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer returns to the transparent bar set by setTransparentStatusBar;
        // opening it paints the bar the drawer's color.
        setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setStatusBarColor(ContextCompat.getColor(this, R.color.color_FF4278F8));

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }


    @Override
    public void onClick(View v) {
        // Repeated taps within the debounce window are dropped before any tracking or navigation.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_device_status:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                intent = new Intent(this, MyDeviceStatusActivity.class);
                // Screen-launching entries close the drawer after starting the activity; the
                // feedback dialog leaves the drawer open.
                startActivity(intent);
                closeDrawerDelayed();
                break;
            case R.id.setting_btn:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                closeDrawerDelayed();
                break;
            case R.id.feedback_btn:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                showFeedbackDialog();
                break;
            case R.id.about_btn:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                intent = new Intent(this, ZYWFAboutActivity.class);
                startActivity(intent);
                closeDrawerDelayed();
                break;
            default:
                break;
        }
    }

    /**
     * Inner, non-static class so onReceive can set the outer activity's mIsCompleteClean directly.
     */
    public class CleanBroadCastReceiver extends BroadcastReceiver {
        public static final String CLEAN_ACTION = StringDecoder.decode("");

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsCompleteClean = true;
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, int behavior, List<Fragment> fragments) {
            // The list is copied, so fragmentList changes after construction do not change the
            // page count.
            super(fm, behavior);
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void loadInterstitialConfig() {
        RiskConfig.RiskPolicy interstitialCfg = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.HOME_INTERSTITIAL_LEVEL);
        // Everything else here is skipped when the policy's condition is not met. The timer, touch
        // and pause hooks all check interstitialEnabled again before doing anything.
        interstitialEnabled = interstitialCfg.isConditionMet();
        if (interstitialEnabled) {
            idleDelaySeconds = interstitialCfg.levelFirst;
            interstitialInterval = interstitialCfg.levelSecond;
            interstitialStart = interstitialCfg.levelThird;
            interstitialCount = PreferenceStore.getInstance().getIntF0();

            // A daily launch count of 1, as set by updateLaunchStats, marks the first launch
            // today. The idle tick count then restarts from 0, so the cadence in onIdleTimerTick
            // begins afresh each day.
            if (PreferenceStore.getInstance().getIntG() == 1) {
                interstitialCount = 0;
                PreferenceStore.getInstance().setIntF0(interstitialCount);
            }
        }
    }

    private void shareApp() {
        Intent shareIntent = new Intent(StringDecoder.decode(""));
        shareIntent.setType(StringDecoder.decode(""));
        String packageName = BoostApplication.getInstance().getPackageName();
        String shareText = getResources().getString(R.string.share_content);
        // The share_content string is used as a format pattern with the package name as its
        // argument.
        shareText = String.format(shareText, packageName);
        shareIntent.putExtra(StringDecoder.decode(""), shareText);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

    private void loadExitAd(ViewGroup group) {
        // The activity may be finishing when back is pressed. Skipping the load then avoids
        // attaching an ad to a dead window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The ad height is 85% of the screen width. On a 1080-pixel-wide screen that is (int)
        // 918.0 = 918.
        FLAdLoader loader = new FLAdLoader.Builder(this).setExpressHeight((int) (DisplayUtil.getScreenWidth() * 0.85))
                .setSlotId(StringDecoder.decode(""))
                .setScene(StringDecoder.decode("")).build();
        loader.setCallback(new FullAdListener() {
            @Override
            public void onAdFailed(AdError adError) {
                super.onAdFailed(adError);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                super.onAdShowFailed(adError);
            }
        });
        // The loader builds each ad view through createExitAdView, so every refresh gets a new
        // ExitDialogNativeAdView.
        loader.showAutoRefreshAd(this, group, () -> createExitAdView(), RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
    }

    private AdViewHolder createExitAdView() {
        return new AdViewHolder(new ExitDialogNativeAdView(this));
    }

    public void showInterstitial() {
        // Called from onIdleTimerTick on the Timer thread. Only clicks are acted on; the other
        // callbacks are empty.
        AdManager.getInstance().loadAdAndRefresh(this, StringDecoder.decode(""), null, false, TAG, new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {
                AdClickTracker.onAdClick(this);
            }

            @Override
            public void onAdError(String message) {

            }

            @Override
            public void onAdClose() {

            }
        });
    }

    @Override
    public void onPause() {
        // Cancelling before super.onPause keeps a tick from firing while the activity is in the
        // background.
        if (interstitialEnabled) {
            cancelIdleTimer();
        }
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch before the first tick restarts the countdown, so a tick needs
        // idleDelaySeconds without any touch.
        if (interstitialEnabled && !userTouched) {
            cancelIdleTimer();
            startIdleTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The routing result is ignored here, so a later intent does not change intentHandled or
        // the wifi test logic.
        handleIntentAction(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity start through this class, including those from handleIntentAction, uses
        // the right-enter and left-exit transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    public void showRedDot(int count) {
        binding.bottomBar.setRedDot(count);
    }

    private void requestStoragePermissions() {
        PermissionHelper.requestPermissions(this, 10001, PERMISSIONS);
    }

    public boolean shouldShowPermissionRequestDialog() {
        return !PreferenceStore.getInstance().isBoolKey();
    }

    /**
     * Order matters: createFragments fills tabFragmentMap before setupViewPager and setupTabs read
     * it. The tab count is also set before the red dot is drawn.
     */
    private void initAll() {
        initViews();
        TabBadgeManager.setTabCount(RiskConfig.getWhitelist().getPaths().size());
        createFragments();
        setupViewPager();
        setupTabs();
        showRedDot(TabBadgeManager.getRedDotCount());
        binding.drawerLayout.addDrawerListener(this);
    }

    private void setupViewPager() {
        // Under organic config or a disabled whitelist the pager holds only the home page, while
        // setupTabs still adds every whitelist tab to the hidden bar.
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getWhitelist().isEnabled()) {
            fragmentList.add(homeFragment);
        } else {
            for (String key : RiskConfig.getWhitelist().getPaths()) {
                fragmentList.add(tabFragmentMap.get(key).second);
            }
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        binding.viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive, so switching tabs never recreates a fragment's view.
        binding.viewPager.setOffscreenPageLimit(fragmentList.size());
        binding.viewPager.setCurrentItem(startPageIndex);
        binding.viewPager.addOnPageChangeListener(new PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 2 record entries in PrefStore; position 0 also logs a page-enter
                // event.
                if (position == 0) {
                    PrefStore.logPageEnter(StringDecoder.decode(""));
                    PrefStore.getInstance(MainActivity.this).put(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (position == 2) {
                    PrefStore.getInstance(MainActivity.this).put(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                MainActivity.handlePageSelected(MainActivity.this, position);
                // Keeps the bottom bar in step when the page changes by swipe.
                getBinding(MainActivity.this).bottomBar.setCurrentItem(position);
            }
        });
    }

    private void initVideoSdk() {
        VideoSdk videoSdk = VideoSdk.getInstance();
        // Both video settings come from the same VIDEO_RISK policy: whether ads are enabled and
        // the start-ad config.
        videoSdk.setAdEnable(RiskConfig.getLevelConfig(AdPlacements.AdPlacement.VIDEO_RISK).getLockCondition().call());
        videoSdk.setVideoStartAdConfig(RiskConfig.getLevelConfig(AdPlacements.AdPlacement.VIDEO_RISK).cpuRatio);
    }

    private void createShortcut() {
        long lastCreateShortcutDate = PreferenceStore.getInstance().getLongKey5();
        if (DebugFlags.enabled) Log.d(TAG, StringDecoder.decode("") + lastCreateShortcutDate);
        // Shortcut creation is attempted only while the stored timestamp is still 0.
        if (lastCreateShortcutDate == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = (ShortcutManager) getSystemService(StringDecoder.decode(""));
                // On Android O and later the pin request is made only when the launcher supports
                // pinning. The broadcast below is sent on every version.
                if (shortcutManager.isRequestPinShortcutSupported()) {

                    Intent pinShortcutIntent = new Intent(this, MainActivity.class);
                    pinShortcutIntent.setAction(StringDecoder.decode(""));
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this,
                            StringDecoder.decode(""))
                            .setIcon(Icon.createWithResource(this, R.mipmap.app_icon))
                            .setShortLabel(getResources().getString(R.string.app_name))
                            .setIntent(pinShortcutIntent)
                            .build();

                    // 当添加快捷方式的确认弹框弹出来时，将被回调
                    PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, BroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                    shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
                }
            }

            Intent shortcutintent = new Intent(StringDecoder.decode(""));
            shortcutintent.putExtra(StringDecoder.decode(""), getString(R.string.app_name));
            shortcutintent.putExtra(StringDecoder.decode(""), false);

            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setClassName(this, getClass().getName());
            shortcutintent.putExtra(StringDecoder.decode(""), intent);
            Intent.ShortcutIconResource intentShortcutIconResource =
                    Intent.ShortcutIconResource.fromContext(
                            this,
                            R.mipmap.app_icon);
            shortcutintent.putExtra(StringDecoder.decode(""), intentShortcutIconResource);

            //发送广播
            sendBroadcast(shortcutintent);
            // The current time is stored after the broadcast, whether or not the pin request was
            // made.
            PreferenceStore.getInstance().setLongJ(System.currentTimeMillis());

        }

    }

    /**
     * A one-entry map holding the creation time in milliseconds, as a string, for the launch
     * event.
     */
    static class TimestampMap extends HashMap<String, String> {

        TimestampMap() {
            put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNotification();

        MobclickAgent.onEvent(BoostApplication.getInstance(), StringDecoder.decode(""), new TimestampMap());
        Reporter.getInstance().recordEvent(StringDecoder.decode(""));
        // Read before the binding exists; setupViewPager later uses it as the first page.
        startPageIndex = getIntent().getIntExtra(StringDecoder.decode(""), 0);

        ActivityGuard.setup(this);
        // Every later step uses the binding, so it must be set here first.
        binding = DataBindingUtil.setContentView(MainActivity.this, R.layout.activity_main);
        KeyboardHeightHelper.observe(this, (show, prevHeight) -> {
            setAdContainerHeight(show, prevHeight);
        });
        if (ActivityGuard.shouldShowCleanNotification(this))
            NotificationHelper.showNotificationCleanNotification(this);
        // 创建BroadcastReceiver
        registerReceivers();
        //设置广告开关和拼接广告参数
        initVideoSdk();
        initAll();
        initTopViews();
        // Must run after initAll, because the tab branches call setCurrentItem on the bottom bar.
        intentHandled = handleIntentAction(getIntent());
        reportLaunchEvent();
        // Must run before checkPermissions and loadInterstitialConfig, which read the updated
        // launch counts.
        updateLaunchStats();
        checkPermissions();

        Reporter.getInstance().startSession();

        loadInterstitialConfig();
        // The wifi test runs here only when no intent action was handled and this is not the first
        // launch. On a first launch, onRequestPermissionsResult can still start it.
        if (intentHandled) {
        } else if (LockScreenPrefs.getLaunchCount() > 1) {
            maybeStartWifiTest();
        }
    }

    public static String getTag() {
        return TAG;
    }

    public class BackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String expectedAction = context.getPackageName() + StringDecoder.decode("");
            if (DebugFlags.enabled) Log.d(MainActivity.getTag(), StringDecoder.decode("") + action + StringDecoder.decode("") + expectedAction);
            if (expectedAction.equals(action)) {
                // The broadcast is acted on only while ActivityTracker reports MainActivity as
                // active; the ad is then shown, followed by the rate dialog.
                if (!ActivityTracker.isActive(MainActivity.class)) {
                    return;
                }
                AdManager.getInstance().showAd(MainActivity.this, null, StringDecoder.decode(""),
                        StringDecoder.decode(""));
                RateAppManager.getInstance().showRateDialog(MainActivity.this);
            }
        }
    }

}
