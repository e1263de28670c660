/*
 * Runs a memory boost screen in three phases: scan, animated clean and result. onCreate binds the
 * layout and calls init, which decides from the last scan time whether a scan is due. If it is,
 * startScan loads user apps on an io thread into processList and appMap, leaving whitelisted
 * packages out, and onAppsLoaded animates a usage percentage on the main thread. When that count
 * ends, startBoostAnimation plays an icon sweep whose finish listener calls onBoostFinished, which
 * updates PreferenceStore counters and shows the result. If no scan is due, setupViews goes
 * straight to showResult. resultShown then decides how back presses behave.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tyrantgit.explosionfield.ExplosionField;

import app.util.NotificationHelper;
import app.util.AdManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.BitmapUtils;
import app.util.BoostRecorder;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import io.reactivex.disposables.Disposable;
import app.util.DisplayUtil;
import io.reactivex.Emitter;
import io.reactivex.internal.functions.Functions;
import app.util.EventTracker;
import app.util.FileSizeFormatter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.MemBoostBinding;
import io.reactivex.Observable;
import app.util.PrefStore;
import app.util.PreferenceStore;
import app.util.StringDecoder;

public class MemBoostActivity extends BaseScanActivity implements View.OnClickListener {

    private static final String FONT_PATH = StringDecoder.decode("");

    private static final String TAG = MemBoostActivity.class.getSimpleName();
    /**
     * Apps from the latest scan. scanInstalledApps replaces it wholesale, and an empty list sends
     * onAppsLoaded straight to the result.
     */
    private List<AppInfo> processList = new ArrayList<>();

    /**
     * Two memory values loaded by BoostRecorder: index 1 serves as the total and index 1 minus
     * index 0 as the used amount. It stays {0, 0} until a scan fills it.
     */
    private int[] memoryRange = {0, 0};
    /**
     * Maps package name to app for each scanned app that is not whitelisted; its size drives the
     * counter text and the number of icons animated.
     */
    private final HashMap<String, AppInfo> appMap = new HashMap<>();
    private AlertDialog exitDialog;

    // 是否显示结果界面
    private boolean resultShown = false;
    /**
     * Set only in onBackPressed just before leaving, so a boost that finishes afterwards records
     * nothing.
     */
    private boolean finishing = false;

    private ValueAnimator countAnimator;
    private final static String EXTRA_ACTION = StringDecoder.decode("");

    private final static String ACTION_CANCEL_NOTIFY = StringDecoder.decode("");

    private HotNewsFragment resultFragment;

    /**
     * True when the last scan is at least five minutes old. It chooses between the scan path and
     * the direct result, and between the two result texts.
     */
    private boolean needsScan;
    public final static String FIRST_BOOST_INTENT = StringDecoder.decode("");
    /**
     * Read from the launch intent. When true, finish reports RESULT_OK, and onBoostFinished shows
     * its ad only if isChannelPackAndIbu returns true.
     */
    private boolean firstBoostFlag;
    private MemBoostBinding binding;
    private ValueAnimator iconAnimator;
    private ValueAnimator colorAnimator;
    /**
     * Packages the scan leaves out, reloaded from PreferenceStore on each scan.
     */
    private Set<String> whitelist;


    /**
     * Runs on the main thread with the emitted list but reads the processList field, which holds
     * that same list. With nothing to boost it goes straight to the result; otherwise it applies
     * the asset font and starts the percentage count.
     */
    private void onAppsLoaded(List apps) throws Exception {


        if (processList == null || processList.size() == 0) {
            showResult();
            return;
        }

        TextView totalChargeTv = findViewById(R.id.usage_percent);
        TextView unitTv = findViewById(R.id.unit);
        totalChargeTv.setTypeface(Typeface.createFromAsset(getAssets(), FONT_PATH));
        unitTv.setTypeface(Typeface.createFromAsset(getAssets(), FONT_PATH));

        RelativeLayout usageLayout = findViewById(R.id.usage_layout);
        animateUsage(totalChargeTv, unitTv, usageLayout);

        showAd(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Maps animator progress from 0 to 1 onto the app count, rounded; for 7 apps at progress 0.5
     * it shows round(3.5) = 4 of 7.
     */
    private void updateCountText(ValueAnimator animator) {

        float animatedValue = (float) animator.getAnimatedValue();
        int currentCount = Math.round(appMap.size() * animatedValue);
        String countText = String.format(getString(R.string.close_run_consumers), currentCount, appMap.size());
        binding.countText.setText(countText);

    }

    private void onBoostFinished() {

        // Either guard stops the bookkeeping when the user is leaving through back or the activity
        // is already finishing.
        if (finishing) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        long used = PreferenceStore.getInstance().getSavedSize();
        // Adds freed memory, multiplied by 1024 in long arithmetic, to the running saved-size
        // total that MeFragment also displays.
        used = used + PreferenceStore.getInstance().getFreedMemory() * 1024L;
        PreferenceStore.getInstance().setSavedSize(used);

        int clean = PreferenceStore.getInstance().getBoostCount();

        clean++;

        PreferenceStore.getInstance().setBoostCount(clean);

        PreferenceStore.getInstance().setLastBoostTime(System.currentTimeMillis());


        PreferenceStore.getInstance().setLastCleanTime(System.currentTimeMillis());
        binding.cleanAnimation.pauseAnimation();
        showResult();

        // Collects the packages of scanned apps still present in appMap, that is those not
        // whitelisted, and passes them to BoostRecorder.
        List<String> successList = new ArrayList<>();
        for (AppInfo ai : processList) {
            if (appMap.containsKey(ai.packageName)) {
                successList.add(ai.packageName);
            }
        }

        // The ad is skipped on a first boost unless the channel check returns true; every later
        // boost shows it.
        if (!firstBoostFlag || BoostApplication.isChannelPackAndIbu()) {
            AdManager adManager = AdManager.getInstance();
            adManager.showAd(this, null, StringDecoder.decode(""), StringDecoder.decode(""));
        }


        BoostRecorder.record(this, successList);
        binding.cleanAnimation.cancelAnimation();

    }


    /**
     * Applies each interpolated ARGB value to both the status bar and the root background, so they
     * change together.
     */
    private void updateStatusBarColor(ValueAnimator animator) {

        int color = (int) animator.getAnimatedValue();//背景颜色可以用此来控制
        getWindow().setStatusBarColor(color);
        binding.getRoot().setBackgroundColor(color);
    }


    /**
     * Called from the exit dialog's confirm action; stores a preference value and then closes.
     */
    private void exitApp() {
        PrefStore prefStore = PrefStore.getInstance(this);
        prefStore.put(StringDecoder.decode(""), StringDecoder.decode(""));
        finish();
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void startBoostAnimation() {

        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));

        binding.scanLayout.setVisibility(View.GONE);
        binding.boostLayout.setVisibility(View.VISIBLE);

        binding.cleanAnimation.playAnimation();

        iconAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

        // Sweep length is the per-icon duration less 50 ms, times at most 20 icons. With a 300 ms
        // icon duration and 30 apps this gives 250 × 20 = 5000 ms.
        long iconAnimateDur = (binding.appIconsView.getAnimationDuration() - 50L) * Math.min(appMap.size(), 20);
        iconAnimator.setDuration(iconAnimateDur);

        iconAnimator.addUpdateListener(this::updateCountText);
        iconAnimator.start();
        binding.appIconsView
                .setOnFinishListener(this::onBoostFinished);
        // Only the first 20 apps in HashMap iteration order get icons, which matches the cap used
        // for the duration. Taking subList from a fresh copy leaves appMap untouched.
        binding.appIconsView.setAppsIcons(new ArrayList<>(appMap.values()).subList(0, Math.min(appMap.size(), 20)));


    }

    /**
     * Cross-fades linearly through the given colors at one second per color; two colors give 2000
     * ms.
     */
    private void animateStatusBarColors(int... colors) {
        colorAnimator = ValueAnimator.ofArgb(colors);
        colorAnimator.addUpdateListener(this::updateStatusBarColor);
        colorAnimator.setDuration(1000 * colors.length);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    /**
     * Reached from an empty scan, from the end of the boost, or from setupViews when no scan is
     * due. It dismisses an open exit dialog and sets resultShown so that back no longer prompts.
     * It then colors the bars green and adds a new HotNewsFragment. commitAllowingStateLoss lets
     * the add go through even after state has been saved.
     */
    private void showResult() {
        onScanStarted();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(BitmapUtils.flattenColor(getResources().getColor(R.color.color_27C77A)));
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        resultShown = true;//已显示结果
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.color_27C77A));
        binding.titleBar.titleBarLayout.setBackgroundColor(getResources().getColor(R.color.color_27C77A));
        binding.resultLayout.setVisibility(View.VISIBLE);
        String result = FileSizeFormatter.format(PreferenceStore.getInstance().getFreedMemory() * 1024L);
        String notification;
        // The freed-memory text appears only after a real scan; otherwise a generic speed-up tip
        // is shown.
        if (needsScan) {
            notification = getString(R.string.freed_member_str, result);
        } else {
            notification = getResources().getString(R.string.phone_speed_up_tip);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String title = getResources().getString(R.string.mem_booster_result_text_desc);
        String desc = StringDecoder.decode("");
        resultFragment = HotNewsFragment.newInstance(false, false, true,true, notification, title, desc);

        fragmentTransaction.add(R.id.memResultContainer, resultFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * The target is used/total × 100, truncated, plus 2. For example, 3000 free of 8000 gives
     * 62.5, then 62 + 2 = 64. When needsScan is false, the stored memory offset is subtracted from
     * used and 2 is taken off instead. Values of 100 or more clamp to 99, and negatives are
     * clamped to 0 per frame in animatePercent.
     */
    private void animateUsage(TextView totalChargeTv, TextView unitTv, RelativeLayout usageLayout) {

        int total = memoryRange[1];
        int use = memoryRange[1] - memoryRange[0];
        int targetChargeValue = (int) (((float) use / (float) total) * 100.0f) + 2;
        if (!needsScan) {
            int limit = PreferenceStore.getInstance().getMemoryOffset();
            use = use - limit;
            targetChargeValue = (int) (((float) use / (float) total) * 100.0f) - 2;
        }
        if (targetChargeValue >= 100) {
            targetChargeValue = 99;
        }
        animatePercent(targetChargeValue, totalChargeTv, unitTv, usageLayout);
    }

    /**
     * Counts the percentage text from 0 to the target over 1.5 s; its end listener moves on to the
     * boost phase, so the scan UI stays up until this count completes.
     */
    private void animatePercent(int targetChargeValue, TextView totalChargeTv, TextView unitTv, RelativeLayout usageLayout) {

        countAnimator = ValueAnimator.ofInt(0, targetChargeValue);
        countAnimator.setDuration(1500);
        countAnimator.addUpdateListener(animation -> {
            int currentVal = (Integer) animation.getAnimatedValue();
            if (currentVal < 0) {
                currentVal = 0;
            }
            if (totalChargeTv != null) {
                totalChargeTv.setText(currentVal + "");
            }
        });

        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish cancels this animator, and ValueAnimator.cancel also delivers
                // onAnimationEnd, so this check keeps the boost phase from starting while closing.
                if (isFinishing()) {
                    return;
                }

                binding.scanAnimation.pauseAnimation();
                binding.scanLayout.setVisibility(View.GONE);

                // Recording the scan time here starts the five-minute window that init checks on
                // the next launch.
                PreferenceStore.getInstance().setLastScanTime(System.currentTimeMillis());

                EventTracker.get().trackEvent(StringDecoder.decode(""));

                startBoostAnimation();

                animateStatusBarColors(getResources().getColor(R.color.color_FF6542), getResources().getColor(R.color.color_0758FF));

                // Both stores receive total minus free from memoryRange.
                PreferenceStore.getInstance().setUsedMemory(memoryRange[1] - memoryRange[0]);
                PreferenceStore.getInstance().setLastUsedMemory(memoryRange[1] - memoryRange[0]);

                getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));


            }
        });
        countAnimator.start();
    }


    private void init() {
        firstBoostFlag = getIntent().getBooleanExtra(FIRST_BOOST_INTENT, false);

        long latestMemoryBoostTime = PreferenceStore.getInstance().getLastScanTime();

        // 5 × 60 × 1000 = 300000 ms; any last scan at least that long ago makes a new scan due.
        needsScan = System.currentTimeMillis() - latestMemoryBoostTime >= 5 * 60 * 1000;

        if (needsScan) {
            // The scan is subscribed before setupViews, but results come back through the
            // main-thread scheduler, so onAppsLoaded runs only after this setup finishes.
            startScan();
        }

        setupViews();

        // Optional action extra; only ACTION_CANCEL_NOTIFY leads to cancelling the main
        // notification.
        String returnAction = getIntent().getStringExtra(EXTRA_ACTION);
        if (returnAction != null) {
            if (returnAction.equals(ACTION_CANCEL_NOTIFY)) {
                cancelNotification();
            }
        }
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(ACTION_CANCEL_NOTIFY);
        notificationManager.cancel(NotificationHelper.NOTIFY_ID_MAIN);
    }

    private Disposable scanDisposable;

    /**
     * Disposes any scan still running, so only one subscription updates the fields.
     * scanInstalledApps runs on an io thread and emits once, and onAppsLoaded runs on the main
     * thread. Errors, including ones thrown by onAppsLoaded, go to the empty consumer and are
     * ignored.
     */
    private void startScan() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }

        scanDisposable = Observable
                .<List>create(emitter -> scanInstalledApps(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> onAppsLoaded(apps), Functions.emptyConsumer());
    }

    /**
     * Without a due scan it jumps straight to the result. Otherwise it shows the scan layout with
     * a looping scan animation at scale 4 and applies the asset font to the percentage texts.
     */
    private void setupViews() {
        binding.titleBar.backBtn.setOnClickListener(this);
        binding.titleBar.titleText.setText(getResources().getString(R.string.phone_boost));
        AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);

        if (!needsScan) {//不需要清理，不需要扫描
            showResultWithoutScan();
            return;
        }

        binding.scanLayout.setVisibility(View.VISIBLE);
        binding.resultLayout.setVisibility(View.GONE);

        binding.scanAnimation.setRepeatMode(ValueAnimator.RESTART);
        binding.scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        DisplayUtil.setStatusBarPadding(this, DisplayUtil.getStatusBarHeight(this));

        binding.scanAnimation.setScale(4.0f);
        binding.scanAnimation.setSpeed(1.0f);
        binding.scanAnimation.playAnimation();

        TextView totalChargeTv = binding.usagePercentText;
        TextView unitTv = binding.unitText;

        totalChargeTv.setTypeface(Typeface.createFromAsset(getAssets(), FONT_PATH));
        unitTv.setTypeface(Typeface.createFromAsset(getAssets(), FONT_PATH));

    }

    private void showResultWithoutScan() {
        binding.scanLayout.setVisibility(View.GONE);
        showResult();
    }

    /**
     * Runs on an io thread and writes whitelist, memoryRange, processList and appMap, which
     * onAppsLoaded later reads on the main thread. Entries are only added or removed per scanned
     * package, so appMap keeps any earlier entry that this scan does not list.
     */
    private void scanInstalledApps(Emitter emitter) throws Exception {

        whitelist = PreferenceStore.getInstance().getWhitelist();

        memoryRange = BoostRecorder.loadMemoryRange();

        processList.clear();

        processList = AppManager.getInstance(this).loadUserApps(getApplicationContext(), false);

        for (AppInfo ai : processList) {
            if (whitelist.contains(ai.packageName)) {

                appMap.remove(ai.packageName);
            } else {

                appMap.put(ai.packageName, ai);
            }
        }

        // Emits once without calling onComplete; the subscription lasts until finish disposes it.
        emitter.onNext(processList);
    }

    /**
     * Sets RESULT_OK for first-boost callers before finishing, then stops the scan subscription
     * and the count animation and applies the slide-back transition.
     */
    @Override
    public void finish() {
        if (firstBoostFlag) {
            setResult(RESULT_OK);
        }
        super.finish();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }

        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }


    /**
     * Before the result shows, back opens the exit confirmation instead of leaving. After that,
     * the result fragment gets the first chance to consume it. Otherwise finishing is set so
     * onBoostFinished does nothing, the activity goes back, an event is tracked, and a broadcast
     * with a package-prefixed action is sent.
     */
    @Override
    public void onBackPressed() {


        if (!resultShown) {//还没显示结果则弹窗
            showExitHintDialog();
            return;
        }

        if (resultFragment != null && resultFragment.handleBackPress()) {
            return;
        }

        finishing = true;
        super.onBackPressed();

        if (resultShown) {
            EventTracker.get().trackEventWithTag(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), TAG);
        }

        Intent intent = new Intent();
        intent.setAction(getPackageName() + StringDecoder.decode(""));
        sendBroadcast(intent);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.applyTaskIcon(this);
        // The binding must exist before init, since setupViews and every later step go through it.
        binding = MemBoostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF6542));
        firstBoostFlag = getIntent().getBooleanExtra(FIRST_BOOST_INTENT, false);

        ExplosionField.attach2Window(this);

        init();

    }

    /**
     * Cancels the lottie views and the icon and color animators before the super call;
     * countAnimator is handled in finish.
     */
    @Override
    public void onDestroy() {
        binding.scanAnimation.cancelAnimation();
        binding.cleanAnimation.cancelAnimation();

        if (iconAnimator != null) {
            iconAnimator.cancel();
            iconAnimator = null;
        }

        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }

        super.onDestroy();
    }

    /**
     * Confirm closes through exitApp. The dialog is kept in exitDialog so that showResult can
     * dismiss it.
     */
    public void showExitHintDialog() {
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder();
        dialogBuilder.setContext(this);
        dialogBuilder.setTitle(getResources().getString(R.string.mem_exit_hint_title));
        dialogBuilder.setMessage(getResources().getString(R.string.mem_exit_hint_desc));
        dialogBuilder.setPositiveText(getResources().getString(R.string.mem_exit_hint_stop));
        dialogBuilder.setCancelText(getResources().getString(R.string.mem_exit_hint_goon));
        dialogBuilder.setOnConfirm(() -> exitApp());
        dialogBuilder.setOnCancel(null);
        exitDialog = DialogManager.getInstance(this).create(dialogBuilder);
        exitDialog.show();
    }

    /**
     * Each start from this activity uses the right-enter/left-exit slide, the reverse of the one
     * set in finish.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
