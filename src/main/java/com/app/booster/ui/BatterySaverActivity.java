/*
 * Runs a battery-saving flow on one screen. If the last scan was more than five minutes ago, a
 * looping scan animation starts, and its start callback launches a background load of user apps
 * filtered against the ignored-package set. Each loop of the scan polls the loadFinished flag;
 * once it is true, either the result appears at once or a transition plays. After the transition,
 * up to ten app icons cycle through five bouncing views while a count text runs and the background
 * changes colour. When all five icon animators have ended, counts and times go to PreferenceStore
 * and a HotNewsFragment result is added. Before the result is shown, a back press opens an exit
 * confirmation dialog instead of leaving.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.app.booster.R;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tyrantgit.explosionfield.ExplosionField;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.AdManager;
import app.util.AnalyticsManager;
import app.util.BatterySaverBinding;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import app.util.EventTracker;
import app.util.PreferenceStore;
import app.util.StringDecoder;
import app.util.ThreadUtils;

public class BatterySaverActivity extends BaseScanActivity {
    /**
     * Passed as the page name when the leave event is logged.
     */
    private static final String TAG2 = BatterySaverActivity.class.getSimpleName();
    private BatterySaverBinding binding;
    /**
     * Every loaded user app, filled on a background thread and read on the UI thread only after
     * loadFinished reads true.
     */
    private final List<AppInfo> pendingApps = new ArrayList<>();
    /**
     * The pendingApps entries whose package is not ignored; its size drives the count text and the
     * saved closed-app count.
     */
    private final List<AppInfo> appsToClose = new ArrayList<>();
    private HotNewsFragment resultFragment;
    /**
     * Set by showResult; decides whether back opens the exit dialog or leaves the screen.
     */
    private boolean resultShown = false;
    private ValueAnimator colorAnimator;
    private AlertDialog exitDialog;
    /**
     * Number of icon animators that have ended; the fifth one triggers cleanup.
     */
    private int counter = 0;

    /**
     * Written by loadAppList on the background thread and polled on each scan repeat; being
     * atomic, the UI thread sees the write.
     */
    private final AtomicBoolean loadFinished = new AtomicBoolean(false);
    /**
     * Icons still waiting to be shown; the five bounce animators each take from the head on start
     * and on every repeat.
     */
    private final CopyOnWriteArrayList<AppInfo> iconQueue = new CopyOnWriteArrayList<>();

    @Override
    public void onBackPressed() {
        // Until the result is shown, back never leaves directly; only confirming the dialog does,
        // via exitApp.
        if (!resultShown) {
            showExitHintDialog();
            return;
        }
        // 优先让Fragment处理返回键
        if (resultFragment != null && resultFragment.handleBackPress()) {
            return; // Fragment已处理返回键
        }
        // 结束Activity
        super.onBackPressed();
        if (resultShown) {
            EventTracker.getInstance().logPageEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), TAG2);
        }
        // The broadcast action is the package name plus a suffix, and it is sent after the
        // activity has begun finishing.
        Intent intent = new Intent();
        intent.setAction(getPackageName() + StringDecoder.decode(""));
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BatterySaverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ExplosionField.attach2Window(this);
        // Starts from the same colour that the later colour animation begins with, so there is no
        // visible jump.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF6542));
        setupUi();
    }

    private void loadAppsInBackground() {
        // loadAppList runs off the UI thread and only fills lists and the flag, never views.
        ThreadUtils.runInBackground(this::loadAppList);
    }

    private void setupUi() {
        binding.titleBar.titleText.setText(getResources().getString(R.string.new_save_power_immediately_title_ll));
        // The ad is loaded quietly while the scan runs; showAd displays it after the transition.
        AdManager.getInstance().loadAdQuiet(this,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                true);
        binding.titleBar.backButton.setOnClickListener(this::onCloseClicked);
        long now = System.currentTimeMillis();
        long lastTime = PreferenceStore.getInstance().getLastBatteryScanTime();
        // Throttle of 300,000 ms. For example, a scan two minutes ago gives 120,000, which is not
        // above the limit, so the flow skips straight to the result.
        if (now - lastTime > 5 * 60 * 1000) {
            binding.scanAnimation.playAnimation();
            // Registered before the transition ever plays; its end starts the icon phase, the
            // colour fade and the ad.
            binding.transitionAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isFinishing()) {
                        return;
                    }
                    // The scan time is stored only on this path; the no-apps path through
                    // showResultFromActivity does not update it.
                    PreferenceStore.getInstance().setLastBatteryScanTime(System.currentTimeMillis());
                    EventTracker.getInstance().logEvent(StringDecoder.decode(""));
                    binding.cleanAnimation.setVisibility(View.VISIBLE);
                    binding.transitionAnimation.setVisibility(View.INVISIBLE);

                    runIconAnimation(BatterySaverActivity.this);

                    runColorAnimation(BatterySaverActivity.this,
                            getResources().getColor(R.color.color_FF6542),
                            getResources().getColor(R.color.color_0758FF));
                    showAd(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            });
            // The scan loops, and each repeat checks whether the load has finished instead of the
            // loader calling back.
            binding.scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (isFinishing()) {
                        return;
                    }
                    if (loadFinished.get()) {
                        binding.scanAnimation.cancelAnimation();
                        // Tests pendingApps, not appsToClose. If every app is ignored, the
                        // transition still plays and showIconsAnimation then finishes at once with
                        // a count of zero.
                        if (pendingApps == null || pendingApps.size() == 0) {
                            showResultFromActivity(BatterySaverActivity.this, getResources().getString(R.string.optimized));
                        } else {
                            binding.transitionAnimation.setVisibility(View.VISIBLE);
                            binding.scanAnimation.setVisibility(View.INVISIBLE);
                            // The transition plays at three times normal speed.
                            binding.transitionAnimation.setSpeed(3.0f);
                            binding.transitionAnimation.playAnimation();
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (isFinishing()) {
                        return;
                    }
                    // Fires when the scan starts and launches the background load.
                    runStartAnimation(BatterySaverActivity.this);
                }
            });
        } else {
            // Within the throttle window, the result reuses the closed-app count saved by the
            // previous run.
            showResult("");
        }
    }


    private void loadAppList() {
        // Both lists are cleared so a repeated load does not duplicate entries.
        pendingApps.clear();
        appsToClose.clear();
        pendingApps.addAll(AppManager.getInstance(getApplicationContext()).loadUserApps(getApplicationContext(), false));
        // Ignored packages stay in pendingApps but are kept out of appsToClose.
        Set<String> growing = PreferenceStore.getInstance().getIgnoredPackages();
        for (AppInfo app : pendingApps) {
            if (!growing.contains(app.packageName)) {
                appsToClose.add(app);
            }
        }
        // Set last, after both lists are filled, so a reader that sees true also sees complete
        // lists.
        loadFinished.set(true);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void updateCountText(ValueAnimator animation) {
        int count = (int) animation.getAnimatedValue();
        // The value runs from 0 up to the total; for 12 apps, the text shows 0 of 12 and climbs to
        // 12 of 12.
        binding.progressText.setText(String.format(getString(R.string.closing_battery_draining_apps), count, appsToClose.size()));
    }

    private void updateStatusBarColor(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        getWindow().setStatusBarColor(color);
        // The status bar and the root background follow the same ARGB value each frame.
        binding.getRoot().setBackgroundColor(color);
    }

    private void exitApp() {
        AnalyticsManager.getInstance(this).report(StringDecoder.decode(""), StringDecoder.decode(""));
        finish();
    }

    private void animateIconFrame(ImageView icon, float amplitude, ValueAnimator anim) {
        if (isFinishing()) {
            return;
        }
        float v = (float) anim.getAnimatedValue();
        // v runs from 0 to 1 each cycle and alpha is a triangle peaking at v = 0.5. Doubled,
        // opacity goes 0, then 1, then 0; for example, v = 0.25 and v = 0.75 both give 0.5.
        float alpha = v <= 0.5f ? v : 1.0f - v;
        icon.setAlpha(alpha * 2);
        // The distance to the progress text is measured from the icon's current Y each frame; at v
        // = 1 the icon is shifted up by amplitude times that distance.
        float startY = icon.getY() - binding.progressText.getY();
        icon.setTranslationY(-startY * v * amplitude);
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void showIconsAnimation() {
        // With no closable apps, cleaning finishes at once and stores a closed count of 0.
        if (appsToClose.isEmpty()) {
            finishCleaning();
            return;
        }
        iconQueue.clear();
        // At most ten icons are queued; with five views, each view shows up to two.
        int limit = Math.min(appsToClose.size(), 10);
        for (int i = 0; i < limit; i++) {
            iconQueue.add(appsToClose.get(i));
        }
        binding.cleanAnimation.playAnimation();
        int ANIMATION_DURATION = 667; // 动画时长 667 ms

        // The start delays of 0, 167, 333, 667 and 833 ms stagger the five views.
        startIconBounce(binding.appIcon1, ANIMATION_DURATION, 0.6f, 0);
        startIconBounce(binding.appIcon2, ANIMATION_DURATION, 0.6f, 167);
        startIconBounce(binding.appIcon3, ANIMATION_DURATION, 0.6f, 333);
        startIconBounce(binding.appIcon4, ANIMATION_DURATION, 0.6f, ANIMATION_DURATION);
        startIconBounce(binding.appIcon5, ANIMATION_DURATION, 0.6f, 833);

        // Counts to the full appsToClose size even when more than ten apps exist and only ten
        // icons are shown.
        ValueAnimator textAnim = ValueAnimator.ofInt(0, appsToClose.size());
        textAnim.addUpdateListener(this::updateCountText);
        // The duration is round(n/5) × 667 + 166 ms. For example, 10 icons give 2 × 667 + 166 =
        // 1500 ms, and 3 icons give round(0.6) = 1, so 833 ms.
        textAnim.setDuration(Math.round(iconQueue.size() / 5f) * ANIMATION_DURATION + 833 - ANIMATION_DURATION);
        textAnim.start();
    }

    private void applyColorAnimation(int... colors) {
        colorAnimator = ValueAnimator.ofArgb(colors);
        colorAnimator.addUpdateListener(this::updateStatusBarColor);
        // One second per colour given; for example, two colours run for 2000 ms at constant speed.
        colorAnimator.setDuration(1000 * colors.length);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    private void showResult(String tips) {
        // The base-class hook is called before the screen switches to the result.
        onScanStarted();
        // Set before the UI work, so any later back press leaves normally.
        resultShown = true;
        // Once the result is reached, an open exit dialog is no longer relevant.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_27C77A));
        // Reads the stored count, which comes from finishCleaning in this run or from an earlier
        // run.
        String text = getString(R.string.closed_use_power_app, PreferenceStore.getInstance().getClosedAppCount());
        binding.titleBar.getRoot().setBackgroundColor(getResources().getColor(R.color.color_27C77A));
        binding.resultLayout.setVisibility(View.VISIBLE);
        // 显示结果 Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        resultFragment = HotNewsFragment.newInstance(
                false,
                false,
                true,
                true,
                text,
                getResources().getString(R.string.clean_result_text_desc),
                StringDecoder.decode(""));
        transaction.add(R.id.result_container, resultFragment);
        // Allows the commit even after state is saved, for example when an animation callback
        // fires late; the add may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void finishCleaning() {
        // Stored before showResult reads it back for the result text.
        PreferenceStore.getInstance().setClosedAppCount(appsToClose.size());
        PreferenceStore.getInstance().setLastOptimizeTime(System.currentTimeMillis());
        // A running total of cleanings, raised by one each time.
        final int count = PreferenceStore.getInstance().getBatterySaveCount() + 1;
        PreferenceStore.getInstance().setBatterySaveCount(count);
        showResult(getResources().getString(R.string.optimized));
    }

    /**
     * Each view gets its own endlessly repeating 0-to-1 animator, which ends only when cancelled,
     * and that cancel fires onAnimationEnd.
     */
    private void startIconBounce(final ImageView icon, final long duration, final float amplitude, final long startDelay) {
        final ValueAnimator anim = ValueAnimator.ofFloat(0.f, 1.f);
        anim.setDuration(duration);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.addUpdateListener(animation -> animateIconFrame(icon, amplitude, animation));
        anim.addListener(new AnimatorListenerAdapter() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (isFinishing()) {
                    anim.cancel();
                    return;
                }
                // All callbacks run on the main thread, so get(0) followed by remove(0) takes the
                // same head item.
                if (!iconQueue.isEmpty()) {
                    icon.setImageDrawable(iconQueue.get(0).icon);
                    iconQueue.remove(0);
                } else {
                    // An empty queue cancels this animator, which counts toward the five ends.
                    anim.cancel();
                }
            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isFinishing()) {
                    anim.cancel();
                    return;
                }
                // With fewer than five icons queued, the later-starting views find the queue empty
                // here and cancel right away.
                if (!iconQueue.isEmpty()) {
                    icon.setImageDrawable(iconQueue.get(0).icon);
                    iconQueue.remove(0);
                } else {
                    anim.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isFinishing()) {
                    return;
                }
                counter++;
                // 五个图标动画全部结束后完成清理
                if (counter == 5) {
                    binding.cleanAnimation.cancelAnimation();
                    // Saves the counts and shows the result before the ad is shown.
                    runCleanup(BatterySaverActivity.this);
                    AdManager.getInstance().showAd(BatterySaverActivity.this, null,
                            StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        });
        if (icon != null) {
            // Posting with startDelay gives the stagger between views.
            icon.postDelayed(anim::start, startDelay);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the animation listeners from driving the flow after destroy.
        binding.scanAnimation.cancelAnimation();
        binding.transitionAnimation.cancelAnimation();
        binding.cleanAnimation.cancelAnimation();
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        super.onDestroy();
    }

    public void showExitHintDialog() {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        builder.setActivity(this);
        builder.setTitle(getResources().getString(R.string.battery_exit_hint_title));
        builder.setMessage(getResources().getString(R.string.battery_exit_hint_desc));
        builder.setConfirmText(getResources().getString(R.string.battery_exit_hint_stop));
        builder.setCancelText(getResources().getString(R.string.battery_exit_hint_goon));
        builder.setOnConfirm(this::exitApp);
        builder.setOnCancel(null);
        // Kept in exitDialog so that showResult can dismiss it; confirming calls exitApp and
        // cancelling has no action.
        exitDialog = DialogManager.getInstance(this).create(builder);
        exitDialog.show();
    }

    /**
     * Static helpers give access to private state; getPendingApps and getIconQueue return the live
     * lists themselves.
     */
    public static BatterySaverBinding getBinding(BatterySaverActivity activity) {
        return activity.binding;
    }

    public static void runIconAnimation(BatterySaverActivity activity) {
        activity.showIconsAnimation();
    }

    public static void runCleanup(BatterySaverActivity activity) {
        activity.finishCleaning();
    }

    public static void runColorAnimation(BatterySaverActivity activity, int... colors) {
        activity.applyColorAnimation(colors);
    }

    /**
     * Despite its name, this starts the background app load; the scan's start callback calls it.
     */
    public static void runStartAnimation(BatterySaverActivity activity) {
        activity.loadAppsInBackground();
    }

    public static void showBaseMessage(BatterySaverActivity activity, String codeId, String text) {
        // Forwards to the base-class showAd.
        activity.showAd(codeId, text);
    }

    public static AtomicBoolean getLoadFlag(BatterySaverActivity activity) {
        return activity.loadFinished;
    }

    public static List getPendingApps(BatterySaverActivity activity) {
        return activity.pendingApps;
    }

    public static void showResultFromActivity(BatterySaverActivity activity, String msg) {
        activity.showResult(msg);
    }

    public static CopyOnWriteArrayList getIconQueue(BatterySaverActivity activity) {
        return activity.iconQueue;
    }

    public static int getCounter(BatterySaverActivity activity) {
        return activity.counter;
    }

    public static int incrementCounter(BatterySaverActivity activity) {
        // Post-increment: it returns the old value, so a counter of 2 returns 2 and leaves 3.
        return activity.counter++;
    }

}
