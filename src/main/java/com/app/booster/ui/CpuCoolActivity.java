/*
 * Runs a CPU-cooling screen: if the last cool was under five minutes ago it goes straight to the
 * result, otherwise it reads a temperature and plays a scan animation. The scan animation's start
 * launches a background app scan, and each of its repeats checks whether that scan has finished.
 * Once it has, an empty app list leads directly to the result; otherwise a cooling sequence cycles
 * through up to ten app icons while the status bar and background blend through four colors. The
 * end of the icon animation writes timing, count and score to preferences and adds a result
 * fragment. Until the result is shown, back presses open a confirm-to-quit dialog; the scan thread
 * and the UI thread share the two app lists and the scanDone flag.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.app.booster.R;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.NotificationHelper;
import app.util.DialogManager;
import app.util.ConfirmDialogBuilder;
import app.util.AdManager;
import app.util.AppManager;
import app.util.EventTracker;
import app.util.PreferenceStore;
import app.util.TemperatureFormatter;
import app.util.ThreadUtils;
import app.util.DisplayUtil;
import app.util.CpuCoolBinding;
import app.util.StringDecoder;
import app.util.AppInfo;
import app.util.ScoreManager;
import app.util.CpuTemperatureReader;
import app.util.PrefStore;

public class CpuCoolActivity extends BaseScanActivity {

    /**
     * Passed as the last argument of the page-tracking event sent on back press.
     */
    private final String tag = CpuCoolActivity.class.getSimpleName();
    private CpuCoolBinding binding;
    private AlertDialog exitDialog;

    /**
     * Set by the background scan after both lists are filled and read on the UI thread in the scan
     * animation's repeat callback, so the atomic gives cross-thread visibility.
     */
    private final AtomicBoolean scanDone = new AtomicBoolean(false);


    /**
     * Every user app loaded by the scan; only its emptiness decides between the result and the
     * cooling sequence.
     */
    private final List<AppInfo> runningApps = new ArrayList<>();
    /**
     * runningApps minus whitelisted packages, in the same order; its first ten entries feed the
     * icon animation.
     */
    private final List<AppInfo> appsToClose = new ArrayList<>();

    /**
     * Position of the next icon in the top-consumer list; it is incremented each time an icon is
     * shown.
     */
    private int consumerIndex = 0;
    /**
     * Read once when scanning starts; later halved and randomized into the stored cooled
     * temperature.
     */
    private double cpuTemperature;
    private ValueAnimator consumerAnimator;
    private ValueAnimator statusColorAnimator;
    /**
     * Shared by the end listeners of the icon animator and the color animator: whichever ends
     * first only sets this flag, and the one that ends second sets its own final status bar color.
     */
    private boolean colorSwitched = false;

    /**
     * Set by showResult; it switches back handling from the exit dialog to a normal back press.
     */
    private boolean resultShown = false;
    private HotNewsFragment resultFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);
        binding = CpuCoolBinding.inflate(getLayoutInflater());
        // Starts on the same red that the color animation later begins from.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_F14848));
        setContentView(binding.getRoot());
        init();

    }

    @Override
    public void onDestroy() {
        // Stops both Lottie views and both value animators so that their listeners stop touching
        // views after destroy.
        binding.scanAnimation.cancelAnimation();
        binding.coolAnimation.cancelAnimation();
        binding.appIcon.clearAnimation();
        if (consumerAnimator != null) {
            consumerAnimator.cancel();
            consumerAnimator = null;
        }
        if (statusColorAnimator != null) {
            statusColorAnimator.cancel();
            statusColorAnimator = null;
        }
        super.onDestroy();
    }

    private void cancelNotification() {
        // The service is looked up by a decoded name and cast to NotificationManager, so that name
        // must resolve to the notification service.
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        notificationManager.cancel(NotificationHelper.NOTIFY_ID_MAIN);
    }

    /**
     * Sets up the title bar and starts cooling, then clears the main notification only when the
     * launching intent's extra equals the decoded value.
     */
    private void init() {

        binding.titleBar.titleText.setText(getResources().getString(R.string.cpu_cooler));
        binding.titleBar.backButton.setOnClickListener(this::onBackClick);

        startCooling();
        String from = getIntent().getStringExtra(StringDecoder.decode(""));
        if (from != null && from.equals(StringDecoder.decode(""))) {
            cancelNotification();
        }
    }

    private void startCooling() {
        AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
        long currentTime = System.currentTimeMillis();
        long lastCleanTime = PreferenceStore.getInstance().getCpuCoolTime();
        // The window is 5 * 60 * 1000 = 300000 ms; for example, a cool recorded 200000 ms ago
        // skips scanning and shows the result at once.
        if (currentTime - lastCleanTime < 5 * 60 * 1000) {
            PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));
            showResult("");
        } else {
            cpuTemperature = CpuTemperatureReader.getInstance().getTemperature();
            binding.scanAnimation.playAnimation();
            // onAnimationStart starts the scan, and onAnimationRepeat polls for its completion.
            binding.scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (isFinishing()) {
                        return;
                    }

                    if (scanDone.get()) {
                        binding.scanAnimation.cancelAnimation();
                        if (isFinishing()) return;

                        // This tests all loaded apps, not the filtered list, so cooling still runs
                        // when every app is whitelisted, just with no icons.
                        if (runningApps == null || runningApps.size() == 0) {
                            showResult(getResources().getString(R.string.optimized));
                        } else {
                            // Records when cooling began and swaps the scan view for the cooling
                            // view.
                            PreferenceStore.getInstance().setCpuCoolStartTime(System.currentTimeMillis());
                            EventTracker.getInstance().track(StringDecoder.decode(""));
                            binding.coolAnimation.setVisibility(View.VISIBLE);
                            binding.scanAnimation.setVisibility(View.INVISIBLE);
                            startCoolingSequence();
                            showAd(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (isFinishing()) {
                        return;
                    }

                    // The scan runs on a background thread, so the animation keeps playing
                    // meanwhile.
                    startAppScan();
                }
            });
        }
    }

    /**
     * 关闭当前页
     */
    private void onBackClick(View view) {
        // Routes the title bar's back button through onBackPressed, so it gets the same exit
        // dialog.
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide transition on every finish.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onBackPressed() {
        // Before the result appears, back only asks for confirmation and never leaves.
        if (!resultShown) {
            showExitHintDialog();
        } else {
            // The result fragment gets the first chance to consume the back press.
            if (resultFragment != null && resultFragment.handleBackPress()) {
                return;
            }
            if (binding.coolAnimation.isAnimating()) {
                binding.coolAnimation.pauseAnimation();
                binding.coolAnimation.cancelAnimation();
            }
            super.onBackPressed();
            if (resultShown) {
                EventTracker.getInstance().trackPage(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), tag);
            }
            // After leaving, broadcasts an intent whose action is the package name plus a decoded
            // suffix.
            Intent intent = new Intent();
            intent.setAction(getPackageName() + StringDecoder.decode(""));
            sendBroadcast(intent);
        }
    }

    /**
     * Confirming quits through quitCooling, and cancelling has no action, so cooling continues;
     * the dialog is kept in exitDialog so that showResult can dismiss it if the result arrives
     * while it is open.
     */
    public void showExitHintDialog() {
        ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setTitle(getResources().getString(R.string.cpu_exit_hint_title));
        confirmDialogBuilder.setMessage(getResources().getString(R.string.cpu_exit_hint_desc));
        confirmDialogBuilder.setConfirmText(getResources().getString(R.string.cpu_exit_hint_stop));
        confirmDialogBuilder.setCancelText(getResources().getString(R.string.cpu_exit_hint_goon));
        confirmDialogBuilder.setOnConfirm(this::quitCooling);
        confirmDialogBuilder.setOnCancel(null);
        exitDialog = DialogManager.getInstance(this).create(confirmDialogBuilder);
        exitDialog.show();
    }

    private void quitCooling() {
        // Writes a preference entry before finishing.
        PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));
        this.finish();
    }

    private void startAppScan() {
        ThreadUtils.runInBackground(this::scanRunningApps);
    }

    /**
     * Runs on a background thread. It clears and refills the lists that the UI thread reads only
     * after scanDone is set, and filters them by package name against the whitelist.
     */
    private void scanRunningApps() {
        runningApps.clear();
        appsToClose.clear();
        runningApps.addAll(AppManager.getInstance(getApplicationContext()).loadUserApps(getApplicationContext(), false));
        Set<String> skipApps = PreferenceStore.getInstance().getWhitelist();
        for (AppInfo app : runningApps) {
            if (!skipApps.contains(app.packageName)) {
                appsToClose.add(app);
            }
        }
        // Set last, so the UI only acts on fully built lists.
        scanDone.set(true);
    }

    private void startCoolingSequence() {
        // Saves the current reading as the before-cool temperature, then starts the icon and color
        // animations together.
        PreferenceStore.getInstance().setTemperatureBeforeCool(CpuTemperatureReader.getInstance().getCurrentTemperature());
        startConsumerAnimation();
        // Four colors at 500 ms each give a 2000 ms color animation.
        startColorAnimation(getResources().getColor(R.color.color_F14848), getResources().getColor(R.color.color_FAC451),
                getResources().getColor(R.color.color_28DF73), getResources().getColor(R.color.color_3BB6FE));
    }

    private void startConsumerAnimation() {
        // Shows at most ten apps.
        int consumersToClose = 10;

        List<AppInfo> topConsumers = new ArrayList<>();
        for (int i = 0, sz = Math.min(appsToClose.size(), consumersToClose); i < sz; i++) {
            topConsumers.add(appsToClose.get(i));
        }
        long animDuration = 450;
        // 2秒
        int expectedTotalAnimTime = 2000;

        // This picks the Lottie speed and the per-icon duration. With 3 apps, scale is 2000/1350,
        // about 1.48, which is clamped to 1; round(2000/450) is 4, and 3 < 4, so each icon gets
        // 2000/3 = 666 ms. With 10 apps, scale is 0.44 and each icon keeps 450 ms. With 0 apps the
        // float division gives Infinity, which is clamped to 1.
        float scale = (float) expectedTotalAnimTime / (topConsumers.size() * animDuration);
        scale = Math.min(scale, 1f);
        if (topConsumers.size() > 0) {
            long expectedTotalAnimInterval = Math.round((float) expectedTotalAnimTime / animDuration);
            if (topConsumers.size() < expectedTotalAnimInterval) {
                animDuration = expectedTotalAnimTime / topConsumers.size();
            }
        }

        binding.coolAnimation.setSpeed(scale);
        binding.coolAnimation.playAnimation();
        binding.tipText.setText(getString(R.string.close_cpu_consumers));
        // Values 0 to 1 grow the icon and values 1 to 2 shrink it, so each cycle is one icon
        // appearing and leaving.
        consumerAnimator = ValueAnimator.ofFloat(0, 2f);
        // The start X is captured once, so each cycle's offset is measured from the same point.
        float srcX = binding.appIcon.getX();
        consumerAnimator.addUpdateListener(animation -> updateCoolAnimation(srcX, animation));
        consumerAnimator.setDuration(animDuration);
        consumerAnimator.setRepeatMode(ValueAnimator.RESTART);
        consumerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        if (topConsumers.size() > 0) {
            // The first icon appears immediately and the index moves to 1.
            binding.appIcon.setImageDrawable(topConsumers.get(consumerIndex++).icon);
        }
        consumerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isFinishing()) {
                    return;
                }

                // Completion bookkeeping: end and last-optimize times, 10 score points and an
                // incremented cool count.
                FrameLayout adContainer = findViewById(R.id.ad_container);
                PreferenceStore.getInstance().setCpuCoolEndTime(System.currentTimeMillis());
                PreferenceStore.getInstance().setLastOptimizeTime(System.currentTimeMillis());
                ScoreManager.getInstance().add(10);
                int cleanCount = PreferenceStore.getInstance().getCpuCoolCount();
                cleanCount++;
                PreferenceStore.getInstance().setCpuCoolCount(cleanCount);
                // Two decoded properties of the ad container animate together for 500 ms, one to
                // minus 200 dp and the other from 1 to 0.
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(adContainer, StringDecoder.decode(""),
                        -DisplayUtil.dpToPx(CpuCoolActivity.this, 200));
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(adContainer, StringDecoder.decode(""), 1f, 0f);
                moveAnimator.setDuration(500);
                fadeAnimator.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(moveAnimator).with(fadeAnimator);
                animatorSet.start();
                showResult(getResources().getString(R.string.optimized));
                if (colorSwitched) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_27C77A));
                } else {
                    colorSwitched = true;
                }

                AdManager.getInstance().showAd(CpuCoolActivity.this, null, StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each repeat shows the next icon. If the index has already passed the list, the
                // animator is cancelled, which still fires onAnimationEnd and so the result; with
                // no apps this happens on the first repeat.
                if (consumerIndex < topConsumers.size()) {
                    binding.appIcon.setImageDrawable(topConsumers.get(consumerIndex++).icon);
                    if (consumerIndex >= topConsumers.size() - 1) {
                        // 告诉当前动画停到当前周期即可
                        consumerAnimator.setRepeatCount(1);
                    }
                } else {
                    consumerAnimator.cancel();
                }
            }
        });
        consumerAnimator.start();
        // 模拟数据
        float max = Float.parseFloat(TemperatureFormatter.format(this, cpuTemperature)) / 2;
        double coolTem = max + Math.random() * max / 2;
        PreferenceStore.getInstance().setCooledTemperature((float) coolTem);
    }

    /**
     * Maps the 0 to 2 value to a triangle: 0.5 and 1.5 both give scale 0.5, which means size 0.7
     * and alpha 0.7. X shifts left by 0.2 times (value times root width minus icon width).
     */
    private void updateCoolAnimation(float iconX, ValueAnimator animation) {
        if (isFinishing()) {
            return;
        }

        float animatedValue = (float) animation.getAnimatedValue();
        float scale;
        if (animatedValue > 1f) {
            scale = 2f - animatedValue;
        } else {
            scale = animatedValue;
        }
        binding.appIcon.setScaleX(0.4f + scale * 0.6f);
        binding.appIcon.setScaleY(0.4f + scale * 0.6f);
        binding.appIcon.setAlpha(0.2f + scale);
        binding.appIcon.setX(iconX - (animatedValue * binding.getRoot().getMeasuredWidth() - binding.appIcon.getWidth()) * 0.2f);
    }


    /**
     * ofArgb blends through the colors in order, with 500 ms per color. The end listener is
     * attached after start, which still works because the end comes later.
     */
    private void startColorAnimation(int... color) {
        long animDuration = 500;
        statusColorAnimator = ValueAnimator.ofArgb(color);
        statusColorAnimator.addUpdateListener(this::applyStatusColor);
        statusColorAnimator.setDuration(animDuration * color.length);
        statusColorAnimator.setInterpolator(new LinearInterpolator());
        statusColorAnimator.start();
        statusColorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (colorSwitched) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
                } else {
                    colorSwitched = true;
                }
            }
        });
    }

    private void applyStatusColor(ValueAnimator animation) {
        // The same blended color goes to the status bar and the root background, so they stay in
        // step.
        int statusColor = (int) animation.getAnimatedValue();
        getWindow().setStatusBarColor(statusColor);
        binding.getRoot().setBackgroundColor(statusColor);
    }

    /**
     * Marks the result as shown, dismisses any open exit dialog and builds the tip from the stored
     * cooled temperature. For two decoded language codes the tip is the prefix plus the
     * temperature instead of the localized format string. The fragment is committed allowing state
     * loss, so a call from an animator callback still works after state was saved.
     */
    private void showResult(String tips) {
        onScanStarted();
        resultShown = true;
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        String temperature = TemperatureFormatter.format(CpuCoolActivity.this, PreferenceStore.getInstance().getCooledTemperature());
        String language = Locale.getDefault().getLanguage();
        language = language.toLowerCase();
        String prefix = TemperatureFormatter.getCoolToPrefix(this);
        String tipTemp = getString(R.string.cpu_cooler_to, temperature);
        if (language.equals(StringDecoder.decode("")) || language.equals(StringDecoder.decode(""))) {
            tipTemp = prefix + temperature;
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_27C77A));
        binding.titleBar.getRoot().setBackgroundColor(getResources().getColor(R.color.color_27C77A));
        binding.resultLayout.setVisibility(View.VISIBLE);
        getString(R.string.cooled_str, tipTemp);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String cleanDesc = getResources().getString(R.string.cpu_cool_text_desc);
        resultFragment = HotNewsFragment.newInstance(false, false,
                true, true,
                tipTemp, cleanDesc, StringDecoder.decode(""));
        transaction.add(R.id.result_container, resultFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
