/*
 * Runs the junk scan-and-clean screen: it shows a looping scan animation, gets the storage
 * permissions, builds a scanner and an expandable list of junk groups, then cleans the checked
 * items and shows a result fragment. onCreate runs initData and then initViews. When the scan
 * animation starts, the permission check leads to setupListView, which creates the scanner and the
 * first adapter. Scanner callbacks update the progress text, the per-group GroupState entries and
 * the adapter. When scanning ends, finishScanning loads the results into the groups. The clean
 * button drives startCleaning, startCleanAnimation, startResultAnimation and then showResultPage.
 * junkAdapter is replaced several times, but each new adapter shares the same groupInfos,
 * expandedStates, checkedSizes and checkedChildren objects.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;
import com.xxxy.domestic.widget.RippleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.NotificationHelper;
import app.util.StatusBarUtils;
import app.util.JunkScanner;
import app.util.ApkFileNode;
import app.util.AppTrashNode;
import app.util.TrashNode;
import app.util.DialogManager;
import app.util.ConfirmDialogBuilder;
import app.util.AppMemoryNode;
import app.util.AdManager;
import app.util.GroupState;
import app.util.OtherJunkNode;
import app.util.FileSizeFormatter;
import app.util.SystemJunkNode;
import app.util.ClickDebouncer;
import app.util.CleanResult;
import app.util.TrashItem;
import app.util.AppManager;
import app.util.EventTracker;
import app.util.PreferenceStore;
import app.util.ScanResult;
import app.util.PackageUtils;
import app.util.ScanProgress;
import app.util.PermissionHelper;
import app.util.CleanListener;
import app.util.ScanCallback;
import androidx.appcompat.app.AlertDialog;
import app.util.ScanColorHelper;
import app.util.CleanStateEvent;
import app.util.ThreadUtils;
import app.util.StringDecoder;
import app.util.JunkListAdapter;
import org.greenrobot.eventbus.EventBus;
import app.util.PrefStore;
import app.util.ScanManager;
import app.util.AdTrashCategory;

/**
 * Receives its own clicks, the scanner's ScanCallback events, CleanListener events and the
 * adapter's check-change callbacks. Several of these arrive on other threads and are posted to the
 * main thread before they touch views.
 */
public class CleanActivity extends BaseScanActivity implements View.OnClickListener,
        ScanCallback, CleanListener, JunkListAdapter.OnTrashCheckListener {

    private ExpandableListView expandableListView;
    /**
     * Filled in a fixed order by initData. Its indexes match groupInfos, expandedStates and the
     * hard-coded indexes 0–3 in onScanTypeFinish.
     */
    private List<TrashNode> junkGroups = new ArrayList<>();
    private JunkScanner scanner;
    /**
     * Holds the ScanManager singleton that setupListView asks for the scanner.
     */
    private ScanManager adManager;
    // 扫描结果界面
    private RelativeLayout mainContentLayout;
    // 扫描界面
    private ConstraintLayout lottieLayout;
    // 扫描中提示文字
    private TextView scanningDataText;
    // 扫描动画
    private LottieAnimationView scanAnimation;
    // 清理动画
    private ConstraintLayout cleanLayout;
    // 清理动画时长
    private int animationDuration = 3000;
    /**
     * @Fields cleanSizeText : 清理大小文字
     */
    private TextView cleanSizeText;
    /**
     * Bytes to be cleaned. It is set in startCleaning and later added to the stored total in
     * onCleanFinished.
     */
    private long cleanSize;
    /**
     * Unit shown after the animated number in updateSizeText. It is set when the result animation
     * starts.
     */
    private String cleanSizeUnit;

    /**
     * Called from onCreate only when the launching intent's extra matches a given value. It
     * removes the app's main notification by its fixed ID.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        notificationManager.cancel(NotificationHelper.NOTIFY_ID_MAIN);
    }

    /**
     * Collects only the permissions that are still missing. If none are missing, the list is built
     * at once. If the user has earlier denied with no rationale left, the settings dialog replaces
     * the system request. Otherwise the request goes out, and its answer comes back in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void checkStoragePermission() {
        PermissionHelper permissionHelper = PermissionHelper.getInstance(this);
        String storagePermission = StringDecoder.decode("");
        String extraPermission = StringDecoder.decode("");
        List<String> permissions = new ArrayList<>();
        if (!permissionHelper.hasPermission(this, storagePermission)) {
            permissions.add(storagePermission);
        }
        if (!permissionHelper.hasPermission(this, extraPermission)) {
            permissions.add(extraPermission);
        }
        if (permissions.isEmpty()) {
            setupListView();
        } else {
            // This flag is set in onRequestPermissionsResult when a denial comes with no rationale
            // to show.
            if (PreferenceStore.getInstance().isPermissionDeniedForever()) {
                DialogInterface.OnClickListener positiveListener = this::openAppSettings;

                DialogInterface.OnClickListener negativeListener = this::exitActivity;

                showPermissionDialog(
                        R.string.scan_clean_permission,
                        getString(R.string.access_storage_go_setting_message),
                        R.string.to_setting,
                        positiveListener,
                        R.string.no_and_cancel,
                        negativeListener
                );
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Makes finishScanning run once even though both onScanStop and handleScanFinished call it.
     * Nothing resets it.
     */
    private boolean cleaningStarted = false;

    /**
     * Disabling the button first blocks a second clean while this one runs.
     */
    private void startCleaning() {
        cleanButton.setEnabled(false);
        mainContentLayout.setVisibility(View.GONE);
        // This trash_size view lives inside cleanLayout and is separate from the one in
        // mainContentLayout that initViews set up.
        cleanSizeText = (TextView) cleanLayout.findViewById(R.id.trash_size);
        cleanSizeText.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")));
        cleanSize = junkAdapter.getCheckedSize();
        // If nothing is checked now, the clean size falls back to totalJunkSize, the checked size
        // that checkTrash last recorded.
        if (cleanSize == 0) {
            cleanSize = totalJunkSize;
        }
        scanner.startClean(this, junkAdapter.getCheckedItems());
        startCleanAnimation();
    }

    /**
     * Running sum of the five system-junk result types, which all feed group index 2 in
     * onScanTypeFinish. Example: THUMBNAIL with 2 MB and then LOG_FILE with 3 MB leaves group 2 at
     * 5 MB.
     */
    private long trashAccumulated;
    /**
     * onScanProgressUpdate feeds sizes to this helper through updateSize. The callback repaints
     * the scan layout and status bar, and updateBackgroundColor reads getColor for the same size
     * scale.
     */
    private ScanColorHelper colorHelper = new ScanColorHelper(new ScanColorHelper.ColorCallback() {
        @Override
        public void onColorChanged(int color) {
            CleanActivity.this.lottieLayout.setBackgroundColor(color);
            CleanActivity.this.getWindow().setStatusBarColor(color);
        }
    });

    /**
     * Splits cleanSize into a value and a unit, colours the clean layout for that pair, plays the
     * clean animation at 0.7 speed and starts the count-up after a fixed 1770 ms. That delay does
     * not depend on when the animation ends.
     */
    private void startCleanAnimation() {
        final Pair<String, String> sizeValueAndUnit = FileSizeFormatter.splitSize(cleanSize);
        // Display trash size and unit
        cleanSizeText.setText(StringDecoder.decode("") + sizeValueAndUnit.second);
        // Update background color based on size
        updateBackground(sizeValueAndUnit);

        final LottieAnimationView animationView = (LottieAnimationView) cleanLayout.findViewById(R.id.clean_animation);
        animationView.playAnimation();
        animationView.setSpeed(0.7f);
        // Hides the header once the clean animation is actually running, so it does not show over
        // the animation.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                headerView.setVisibility(View.INVISIBLE);
            }
        });
        ThreadUtils.postDelayed(() -> {
            startResultAnimation(sizeValueAndUnit);
        }, 1770);
    }

    /**
     * Marker saved as the last clean size once a result page has been shown. showResultPage treats
     * it the same as an empty value, meaning there is no trash.
     */
    private static final String NO_TRASH_VALUE = StringDecoder.decode("");

    private PreferenceStore appSettings;
    /**
     * Allocated in initData as one row of 1000 flags per group. finishScanning replaces each used
     * row with an array sized to that group's children. Every adapter receives this same array by
     * reference.
     */
    private boolean[][] checkedChildren;

    /**
     * Called from onDestroy so the running ARGB animator no longer writes into the views of a
     * destroyed activity.
     */
    private void cancelColorAnimator() {
        if (backgroundColorAnimator != null) {
            backgroundColorAnimator.cancel();
            backgroundColorAnimator = null;
        }
    }

    /**
     * Resolves the colour through the application context, so it does not depend on this
     * activity's resources.
     */
    private int resolveColor(@ColorRes int colorId) {
        return ContextCompat.getColor(BoostApplication.getInstance(), colorId);
    }

    /**
     * A one-character string is parsed as an int and gets a suffix appended; longer strings are
     * returned unchanged. A single character that is not a digit makes parseInt throw.
     */
    private String formatCount(String number) {
        if (number.length() == 1) {
            return Integer.parseInt(number) + StringDecoder.decode("");
        }
        return number;
    }

    /**
     * Maps the ending of a formatted size string to a unit string. The suffixes are tested in
     * order and the first match wins, with a default when none match. animateTrashCount uses this
     * to compare the displayed unit with the newly scanned unit.
     */
    private String pickUnitSuffix(String sizeText) {
        StringDecoder.decode("");
        if (sizeText.endsWith(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (sizeText.endsWith(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (sizeText.endsWith(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * 扫描完毕，显示扫描结果
     */
    private void finishScanning() {
        // Both scan-end paths reach this method, and this guard keeps the result list from being
        // built twice.
        if (cleaningStarted) {
            return;
        }
        cleaningStarted = true;
        // The short delay lets the scan layout switch to the list before the heavy group loading
        // below.
        ThreadUtils.postDelayed(() -> {
            showMainContent();
        }, 100);

        final ScanResult scanResult = scanner.getScanResult();
        selectedSize = scanResult.getTotalSize();
        ThreadUtils.runOnMain(() -> {
            updateBackgroundColor();
        });

        String trashSize;
        final List<Integer> hiddenGroups = new ArrayList<>();
        // The scan result is prepared before any group reads its junk data from it.
        scanResult.prepare();
        // Each group fills itself from the same junk data. The indexes of groups with no content
        // are recorded so they can be dropped from the list.
        for (int i = 0; i < junkGroups.size(); i++) {
            TrashNode group = junkGroups.get(i);
            group.loadFrom(scanResult.getJunkData());
            if (!group.hasContent()) {
                hiddenGroups.add(i);
            }
        }
        if (!hiddenGroups.isEmpty()) {
            final List<TrashNode> filteredGroups = new ArrayList<>(junkGroups);
            // Removing from the highest recorded index downward keeps the lower indexes valid.
            // Example: for hidden [1, 3], index 3 goes first, then 1. intValue() picks remove(int)
            // rather than remove(Object).
            for (int j = hiddenGroups.size() - 1; j >= 0; j--) {
                filteredGroups.remove(hiddenGroups.get(j).intValue());
            }
            // When every group is empty the no-trash view is shown. An adapter over the empty list
            // is still built below.
            if (filteredGroups.size() == 0) {
                ThreadUtils.runOnMain(() -> {
                    showNoTrashView();
                });
            }
            junkAdapter = new JunkListAdapter(this, filteredGroups, groupInfos,
                    expandedStates, true, checkedSizes, checkedChildren);
            junkAdapter.setOnTrashCheckListener(this);
            // Rows of checkedChildren now follow the filtered positions, so row i describes
            // filteredGroups.get(i) and not junkGroups.get(i). Rows past the filtered count keep
            // their old arrays.
            for (int i = 0; i < filteredGroups.size(); i++) {
                checkedChildren[i] = new boolean[filteredGroups.get(i).getChildren().size()];
                for (int j = 0; j < filteredGroups.get(i).getChildren().size(); j++) {
                    checkedChildren[i][j] = ((TrashItem) filteredGroups.get(i).getChildren().get(j)).isChecked();
                }
            }
        } else {
            junkAdapter = new JunkListAdapter(this, junkGroups, groupInfos,
                    expandedStates, true, checkedSizes, checkedChildren);
            junkAdapter.setOnTrashCheckListener(this);
            // With no groups hidden, each row is sized and seeded from that group's own item check
            // flags.
            for (int i = 0; i < junkGroups.size(); i++) {
                checkedChildren[i] = new boolean[junkGroups.get(i).getChildren().size()];
                for (int j = 0; j < junkGroups.get(i).getChildren().size(); j++) {
                    checkedChildren[i][j] = ((TrashItem) junkGroups.get(i).getChildren().get(j)).isChecked();
                }
            }
        }
        // The formatted total and the new adapter are pushed to the views on the main thread. The
        // list is then expanded 1500 ms later in refreshList.
        trashSize = FileSizeFormatter.format(junkAdapter.getTotalSize());
        ThreadUtils.runOnMain(() -> {
            updateTrashSize(trashSize);
        });
        ThreadUtils.postDelayed(() -> {
            refreshList();
        }, 1500);
    }

    /**
     * Keyed by group index. initData sets every entry to true.
     */
    private HashMap<Integer, Boolean> expandedStates;
    /**
     * One GroupState per group, in junkGroups order. onScanTypeFinish marks each one scanned and
     * stores its size.
     */
    private ArrayList<GroupState> groupInfos;
    /**
     * Starts empty here; every adapter receives this same list.
     */
    private ArrayList<Long> checkedSizes;

    /**
     * Must run before initViews, because the scan animation's start listener can call
     * setupListView, which needs adManager and the groups. The order is AppMemoryNode 0,
     * AppTrashNode 1, SystemJunkNode 2, ApkFileNode 3, OtherJunkNode 4, AdTrashCategory 5.
     */
    private void initData() {
        groupInfos = new ArrayList<GroupState>();
        expandedStates = new HashMap<Integer, Boolean>();
        adManager = ScanManager.getInstance();
        junkGroups.clear();
        junkGroups.add(new AppMemoryNode());
        junkGroups.add(new AppTrashNode());
        junkGroups.add(new SystemJunkNode());
        junkGroups.add(new ApkFileNode());
        junkGroups.add(new OtherJunkNode());
        junkGroups.add(new AdTrashCategory());
        checkedSizes = new ArrayList<Long>();
        // 1000 is the per-group upper bound on children until finishScanning resizes each row to
        // its real size.
        checkedChildren = new boolean[junkGroups.size()][1000];
        for (int i = 0; i < junkGroups.size(); i++) {
            GroupState group = new GroupState();
            groupInfos.add(group);
            expandedStates.put(i, true);
        }
    }

    /**
     * Reached from the scan animation's start listener, checkStoragePermission, onActivityResult
     * and onRequestPermissionsResult once the permissions are in place. It creates the scanner
     * with this activity as its callback and shows the unfiltered groups.
     */
    private void setupListView() {
        scanner = (JunkScanner) adManager.createScanner(this, false, false);
        junkAdapter = new JunkListAdapter(this, junkGroups, groupInfos,
                expandedStates, false, checkedSizes, checkedChildren);
        junkAdapter.setOnTrashCheckListener(this);

        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addAdHeader(expandableListView, StringDecoder.decode(""), StringDecoder.decode(""));
        expandableListView.setAdapter(junkAdapter);

        // Returning true consumes the click, so the list's default handling does not run.
        // Expanding passes false for the animate flag, so groups open without animation.
        expandableListView.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition, false);
            }
            return true;
        });
    }

    /**
     * Checked size last computed by checkTrash. startCleaning uses it as the fallback clean size.
     */
    private long totalJunkSize;
    // 当前已显示的垃圾大小
    private long displayedSize = 0L;
    /**
     * @Fields trashSizeText : 垃圾大小
     */
    private TextView trashSizeText;

    /**
     * 初始化试图
     */
    private void initViews() {
        // Views are looked up once here and cached in fields. Later methods assume this has run.
        scanningDataText = (TextView) findViewById(R.id.scanning_data);
        mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);
        contentHeadLayout = (RelativeLayout) mainContentLayout.findViewById(R.id.rl_main_content_head);
        lottieLayout = (ConstraintLayout) findViewById(R.id.lottie_layout);

        scanAnimation = (LottieAnimationView) findViewById(R.id.scan_animation);
        cleanLayout = (ConstraintLayout) findViewById(R.id.clean_layout);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.junk_clean));

        // The scan animation loops until showMainContent, showResultPage or cancelScan stops it.
        // While it is animating, onBackPressed asks before leaving.
        scanAnimation.playAnimation();
        scanAnimation.setRepeatCount(ValueAnimator.INFINITE);

        trashSizeText = (TextView) mainContentLayout.findViewById(R.id.trash_size);
        Typeface typeface = Typeface.createFromAsset(getAssets(), StringDecoder.decode(""));
        trashSizeText.setTypeface(typeface);

        TextView scanningTrashText = (TextView) findViewById(R.id.scanning_trash);
        scanningTrashText.setTypeface(typeface);

        final LottieAnimationView cacheScanningAnimationView = (LottieAnimationView) findViewById(R.id.
                cache_scanning_animation);
        final LottieAnimationView appTrashScanningAnimationView = (LottieAnimationView) findViewById(R.id
                .residual_junk_files_scanning_animation);
        final LottieAnimationView redundantScanningAnimationView = (LottieAnimationView) findViewById(R.id
                .clean_more_scanning_animation);
        cacheScanningAnimationView.playAnimation();
        // The permission check is tied to the scan animation's start, so the list and scanner are
        // set up only once the scan screen is showing.
        scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cacheScanningAnimationView.cancelAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // setStatusBarColor exists from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_07B856));
                }

                PermissionHelper pm = PermissionHelper.getInstance(CleanActivity.this);
                String storagePermission = StringDecoder.decode("");
                String extraPermission = StringDecoder.decode("");
                if (!pm.hasPermission(CleanActivity.this, storagePermission) ||
                        !pm.hasPermission(CleanActivity.this, extraPermission)) {
                    // The 200 ms delay postpones the permission dialog or system request until
                    // just after the animation has started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkStoragePermission();
                        }
                    }, 200);
                } else {
                    setupListView();
                }
            }
        });
        appTrashScanningAnimationView.playAnimation();
        redundantScanningAnimationView.playAnimation();

        expandableListView = (ExpandableListView) mainContentLayout.findViewById(R.id.expandablaListView);
        cleanButton = (RippleTextView) mainContentLayout.findViewById(R.id.main_clean_button);
        mainContentLayout = (RelativeLayout) mainContentLayout.findViewById(R.id.main_content);
        // Stays disabled until checkTrash finds a non-zero checked size.
        cleanButton.setEnabled(false);
        cleanButton.setTextColor(getResources().getColor(R.color.colorWhite));
        cleanButton.setOnClickListener(this);
    }

    private RippleTextView cleanButton;
    private HotNewsFragment resultFragment;
    private final static String TAG = CleanActivity.class.getSimpleName();

    private static final int SETTINGS_REQUEST_CODE = 101;
    private ConstraintLayout contentContainer;
    private RelativeLayout contentHeadLayout;
    private ValueAnimator backgroundColorAnimator;

    /**
     * Starts settings for a result so that onActivityResult can check the permission again when
     * the user returns.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = PackageUtils.buildSettingsIntent(getPackageName());
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    /**
     * Negative choice of the permission dialog: the screen closes without scanning.
     */
    private void exitActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Saves the value with its unit as the last clean size, then animates a float from 0 to the
     * value over animationDuration + 800 ms. Example: a value of 12.5 runs 0 → 12.5 over 3800 ms.
     * Each frame is drawn by updateSizeText, and the end is handled 400 ms later. The ad for the
     * result page is loaded in the background at the same time.
     */
    private void startResultAnimation(final Pair<String, String> sizeValueAndUnit) {
        cleanSizeUnit = sizeValueAndUnit.second;
        String cleanSizeString = sizeValueAndUnit.first;
        appSettings.setLastCleanSize(cleanSizeString + cleanSizeUnit);

        cleanAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(cleanSizeString));
        cleanAnimator.addUpdateListener(animation -> {
            updateSizeText(animation);
        });
        cleanAnimator.addListener(new Animator.AnimatorListener() {

            // Set when onBackPressed cancels the animator. ValueAnimator.cancel still calls
            // onAnimationEnd, so onCleanFinished runs and takes this early branch.
            public boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // On cancel, it restores selectedSize from the scan result so onBackPressed stores a
            // remaining junk size. Otherwise it bumps both clean counters, replaces the last clean
            // size with the formatted byte count and adds cleanSize to the cumulative total, then
            // shows the result page and the ad.
            private void onCleanFinished() {
                if (cancelled) {
                    selectedSize = CleanActivity.this.scanner.getScanResult().getTotalSize();
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                int count = PreferenceStore.getInstance().getCleanCount();
                PreferenceStore.getInstance().setCleanCount(++count);
                int cleanCount = PreferenceStore.getInstance().getJunkCleanCount();
                PreferenceStore.getInstance().setJunkCleanCount(++cleanCount);
                CleanActivity.this.appSettings.setLastCleanSize(FileSizeFormatter.format(cleanSize));
                long size = CleanActivity.this.appSettings.getTotalCleanedSize();
                CleanActivity.this.appSettings.setTotalCleanedSize(size + cleanSize);
                showResultPage();
                AdManager.getInstance().showAd(CleanActivity.this, null, StringDecoder.decode(""), StringDecoder.decode(""));
                EventBus.getDefault().post(new CleanStateEvent(false));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 400 ms pause keeps the final count visible before the result page replaces
                // it.
                ThreadUtils.postDelayed(() -> {
                    onCleanFinished();
                }, 400);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        cleanAnimator.setDuration(animationDuration + 800);
        cleanAnimator.start();
        AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
    }

    private JunkListAdapter junkAdapter;

    /**
     * Called 1500 ms after finishScanning. Expansion errors on individual groups are swallowed so
     * the rest still expand.
     */
    private void refreshList() {
        showAd(StringDecoder.decode(""), StringDecoder.decode(""));
        junkAdapter.notifyDataSetChanged();
        for (int i = 0; i < junkAdapter.getGroupCount(); i++) {
            if (junkAdapter.getGroup(i) != null) {
                try {
                    expandableListView.expandGroup(i);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Swaps the scan layout for the list and stops the looping scan animation, which in turn lets
     * onBackPressed leave without asking.
     */
    private void showMainContent() {
        lottieLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.VISIBLE);
        scanAnimation.pauseAnimation();
        scanAnimation.cancelAnimation();
        PrefStore.mark(StringDecoder.decode(""));
    }

    /**
     * Total size of the scan result. showResultPage sets it to zero. onBackPressed stores it as
     * the remaining junk size, and updateBackgroundColor picks colours from it.
     */
    private long selectedSize;

    private void updateBackgroundColor() {
        contentHeadLayout.setBackgroundColor(colorHelper.getColor(selectedSize));
        getWindow().setStatusBarColor(colorHelper.getColor(selectedSize));
    }

    /**
     * Sets the button text to R.string.ok, which onClick compares against to finish instead of
     * cleaning.
     */
    private void showNoTrashView() {
        expandableListView.setVisibility(View.GONE);
        cleanButton.setText(getResources().getString(R.string.ok));
        RelativeLayout junkFoundView = (RelativeLayout) findViewById(R.id.junk_found);
        junkFoundView.setVisibility(View.GONE);
        RelativeLayout noTrashView = (RelativeLayout) findViewById(R.id.no_trash_content);
        noTrashView.setVisibility(View.VISIBLE);
    }

    private ValueAnimator cleanAnimator;

    /**
     * The adapter is attached again because finishScanning replaced junkAdapter. checkTrash then
     * refreshes the button's size and enabled state.
     */
    private void updateTrashSize(String trashSize) {
        expandableListView.setAdapter(junkAdapter);
        junkAdapter.notifyDataSetChanged();
        checkTrash();
        trashSizeText.setText(trashSize);
    }

    /**
     * Reads the animator's current float. Locale.ENGLISH fixes the decimal separator whatever the
     * device locale. The local cleanSize hides the field of the same name.
     */
    private void updateSizeText(ValueAnimator animation) {
        String cleanSize =
                String.format(Locale.ENGLISH, StringDecoder.decode(""), cleanAnimator.getAnimatedValue());
        cleanSizeText.setText(cleanSize + " " + cleanSizeUnit);
    }

    /**
     * Last scanned size reported by onScanProgressUpdate. A value of zero at scan end skips the
     * list and opens the result page.
     */
    private long latestScanSize = 0L;

    /**
     * With nothing found, the result page opens directly. Either way a CleanStateEvent carrying
     * the scanned size is posted.
     */
    private void handleScanFinished() {
        if (latestScanSize == 0) {
            showResultPage();
        } else {
            finishScanning();
        }
        EventBus.getDefault().post(new CleanStateEvent(false, latestScanSize));
    }

    /**
     * Written on the scanner's callback thread and copied into currentProgress on the main thread.
     */
    private ScanProgress scanProgress;
    /**
     * Latest progress seen on the main thread. A finishing count-up animation restarts from it.
     */
    private ScanProgress currentProgress = new ScanProgress("", 0, 0);
    /**
     * Set by showResultPage. onBackPressed logs an extra event when it is true.
     */
    private boolean resultShown = false;

    /**
     * A new count-up starts only if the size grew past what is shown and the scan animation is
     * still running.
     */
    private void updateScanProgress(final String currentStep, final long scannedSize) {
        scanningDataText.setText(currentStep);
        latestScannedSize = scannedSize;
        currentProgress = scanProgress;
        if (displayedSize < scannedSize && scanAnimation.isAnimating()) {
            animateTrashCount(scanProgress);
        }
    }

    /**
     * Compared with displayedSize when a count-up ends, to decide whether to chain another one.
     */
    private long latestScannedSize = 0L;

    /**
     * Attaches the adapter that onScanTypeFinish replaced.
     */
    private void refreshAdapter() {
        expandableListView.setAdapter(junkAdapter);
        junkAdapter.notifyDataSetChanged();
    }

    /**
     * Confirm action of the cancel dialog: it stops the scan, stops the animation and closes the
     * screen.
     */
    private void cancelScan() {
        scanner.stopScan(true);
        scanAnimation.pauseAnimation();
        scanAnimation.cancelAnimation();
        finish();
    }

    /**
     * Shared by every background animator. It writes each interpolated ARGB value to both the
     * clean layout and the status bar.
     */
    private ValueAnimator.AnimatorUpdateListener animatorColorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newColorValue = (int) animation.getAnimatedValue();
                    cleanLayout.setBackgroundColor(newColorValue);
                    StatusBarUtils.setStatusBarColor(CleanActivity.this, newColorValue);
                }
            };

    /**
     * Shows the clean layout even when the pair is null, then picks a colour chain from the unit
     * and, for one unit, from the value. Every chain ends at color_07B856. Example: value 50 in
     * that unit is below 100, so it runs FC7734 → FF9E30 → 07B856. Values of 100 or more get the
     * four-colour chain.
     */
    private void updateBackground(Pair<String, String> sizeValueAndUnit) {
        cleanLayout = (ConstraintLayout) findViewById(R.id.clean_layout);
        cleanLayout.setVisibility(View.VISIBLE);

        if (sizeValueAndUnit == null) {
            return;
        }

        if (StringDecoder.decode("").equals(sizeValueAndUnit.second)) {
            cleanLayout.setBackgroundColor(resolveColor(R.color.color_F43A19));

            animateBackgroundColors(
                    resolveColor(R.color.color_F43A19),
                    resolveColor(R.color.color_FC7734),
                    resolveColor(R.color.color_FF9E30),
                    resolveColor(R.color.color_07B856));

        } else if (StringDecoder.decode("").equals(sizeValueAndUnit.second)) {
            float fileSize = Float.parseFloat(sizeValueAndUnit.first);
            if (fileSize < 1) {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_FF9E30));
                animateBackgroundColors(
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856));
            } else if (fileSize < 100) {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_FC7734));
                animateBackgroundColors(
                        resolveColor(R.color.color_FC7734),
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856));
            } else {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_F43A19));

                animateBackgroundColors(
                        resolveColor(R.color.color_F43A19),
                        resolveColor(R.color.color_FC7734),
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856));
            }

        } else {
            cleanLayout.setBackgroundColor(resolveColor(R.color.color_FF9E30));
            animateBackgroundColors(
                    resolveColor(R.color.color_FF9E30),
                    resolveColor(R.color.color_07B856));
        }
    }

    /**
     * ofArgb interpolates in ARGB space, spreading the given colours evenly over 3800 ms at a
     * constant rate. Only the latest animator is kept in the field for cancelColorAnimator.
     */
    private void animateBackgroundColors(int... colors) {
        backgroundColorAnimator = ValueAnimator.ofArgb(colors);
        backgroundColorAnimator.addUpdateListener(animatorColorUpdateListener);
        backgroundColorAnimator.setDuration(3800L);
        backgroundColorAnimator.setInterpolator(new LinearInterpolator());
        backgroundColorAnimator.start();
    }

    // 垃圾展示大小
    private void animateTrashCount(ScanProgress progress) {
        final long scannedTotalSize = progress.getSize();
        final TextView tvFileSize = (TextView) findViewById(R.id.scanning_trash);
        tvFileSize.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")));

        final Pair<String, String> scannedSizeUnit =
                FileSizeFormatter.splitSize(scannedTotalSize);

        final String scannedSizeString = scannedSizeUnit.first;
        final String scannedSizeUnitStr = scannedSizeUnit.second;
        final String displayedSizeUnit = FileSizeFormatter.format(displayedSize);
        if (scannedSizeUnitStr == null) {
            return;
        }

        if (displayedSize == 0 || (pickUnitSuffix(displayedSizeUnit).equals(scannedSizeUnitStr)
        && StringDecoder.decode("").equals(scannedSizeUnitStr))) {
            int displayedValue = 0;
            if (displayedSize != 0) {
                // Drops the last two characters of the formatted string and truncates the number.
                // Example: a formatted 12.7 followed by a two-character unit gives 12.
                displayedValue = (int) Float.parseFloat(displayedSizeUnit.substring(0,
                        displayedSizeUnit.length() - 2));
            }
            final int scannedSizeValue = (int) Float.parseFloat(scannedSizeString);
            final StringBuilder stringBuilder = new StringBuilder();
            // Integer count-up over 2000 ms. The StringBuilder is reused for every frame.
            final ValueAnimator animator = ValueAnimator.ofInt(displayedValue, scannedSizeValue);
            animator.setDuration(2000);
            animator.addUpdateListener(animation -> {
                final int sizeValue = (int) animation.getAnimatedValue();
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(sizeValue);
                stringBuilder.append(scannedSizeUnitStr);
                tvFileSize.setText(stringBuilder.toString());
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFinishing()) {
                        return;
                    }
                    // If the scan reported more data during this run and had not reached 100%,
                    // another count-up starts from the latest progress. This chains animations
                    // until they catch up.
                    if (latestScannedSize > displayedSize && progress.getPercent() != 100) {
                        CleanActivity.this.animateTrashCount(CleanActivity.this.currentProgress);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {
            tvFileSize.setText(scannedSizeString + scannedSizeUnitStr);
        }
        displayedSize = scannedTotalSize;
    }

    /**
     * Reads the stored last clean size. If it is empty or the no-trash marker, it shows the
     * no-trash texts and disables junk cleaning in the fragment. After adding the fragment, it
     * stores the clean times and zeroes the sizes, so the next visit reads the marker.
     * commitAllowingStateLoss lets the add go through even when this runs from a delayed callback
     * after the state has been saved.
     */
    private void showResultPage() {
        onScanStarted();
        resultShown = true;
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        }
        if (scanAnimation != null && scanAnimation.isAnimating()) {
            scanAnimation.pauseAnimation();
        }
        String sizeString = appSettings.getLastCleanSize();
        String feedBack = this.getResources().getString(R.string.clean_reesult_tip);
        boolean canJunkClean = true;
        if (TextUtils.isEmpty(sizeString) || NO_TRASH_VALUE.equals(sizeString)) {
            sizeString = "";
            feedBack = this.getResources().getString(R.string.no_trash);
            canJunkClean = false;
        }
        cleanLayout.setVisibility(View.GONE);
        expandableListView.setVisibility(View.GONE);

        final View actionBar = findViewById(R.id.expandable_action_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.color_0758FF));
        final View container = findViewById(R.id.cleanResultContainer);
        container.setVisibility(View.VISIBLE);

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        String cleanResultString = sizeString.isEmpty() ?
                getString(R.string.no_trash) : getString(R.string.cleaned_str, sizeString);
        resultFragment = HotNewsFragment.newInstance(false, false, true, canJunkClean,
                cleanResultString, feedBack, StringDecoder.decode(""));
        ft.add(R.id.cleanResultContainer, resultFragment);
        ft.commitAllowingStateLoss();
        final long cleanFinishiedTime = System.currentTimeMillis();
        appSettings.setLastCleanTime(cleanFinishiedTime);
        appSettings.setLastJunkCleanTime(cleanFinishiedTime);
        appSettings.setCleaned(true);
        selectedSize = 0;
        appSettings.setLastCleanSize(NO_TRASH_VALUE);
        appSettings.setRemainingJunkSize(0L);
    }

    /**
     * 显示权限提示框
     *
     * @param title                标题 id
     * @param message              消息内容
     * @param positiveTextResource 肯定按钮的资源 id
     * @param positiveListener     肯定按钮的监听器
     * @param negativeTextResource 否定按钮的资源 id
     * @param negativeListener     否定按钮的监听器
     */
    private void showPermissionDialog(@StringRes int title, String message,
                                      @StringRes int positiveTextResource,
                                      DialogInterface.OnClickListener positiveListener,
                                      @StringRes int negativeTextResource,
                                      DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so the dialog can only be closed through one of its two listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextResource, positiveListener)
                .setNegativeButton(negativeTextResource, negativeListener)
                .show();
    }

    /**
     * Called by the adapter when checks change and by updateTrashSize. Zero checked bytes disables
     * the button and shows 0.0 with a fixed unit. Otherwise the checked size is split into a float
     * value and a unit, both for the button label.
     */
    @Override
    public void checkTrash() {
        String unit;
        float size;
        totalJunkSize = junkAdapter.getCheckedSize();
        if (totalJunkSize == 0L) {
            cleanButton.setEnabled(false);
            unit = StringDecoder.decode("");
            size = 0.0F;
        } else {
            cleanButton.setEnabled(true);
            Pair<String, String> sizeValueAndUnit = FileSizeFormatter.splitSize(totalJunkSize);
            size = Float.parseFloat(sizeValueAndUnit.first);
            unit = sizeValueAndUnit.second;
        }
        String buttonText = String.format(getResources().getString(R.string.clean_data), size, unit);
        cleanButton.setText(buttonText);
    }

    /**
     * Applies the slide-back transition to every way the screen closes, since finish is overridden
     * here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Applies the forward slide transition to every activity started from here.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    /**
     * Only one permission is checked again on return from settings. If it is still denied, the
     * screen closes; otherwise the list is set up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SETTINGS_REQUEST_CODE) {
            // 返回设置界面后，重新检查权限
            int status = ContextCompat.checkSelfPermission(CleanActivity.this, StringDecoder.decode(""));

            // 无权限则关闭当前activity，有权限则继续
            if (status == PackageManager.PERMISSION_DENIED) {
                finish();
            } else {
                setupListView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 20001;

    /**
     * A result fragment that blocks back swallows the press. A running clean animator is
     * cancelled, which sends onCleanFinished into its cancelled branch. While the scan animation
     * is running, a confirm dialog appears instead of leaving. Otherwise the screen closes, and
     * selectedSize is stored before the package-scoped broadcast so receivers read the new value.
     */
    @Override
    public void onBackPressed() {
        if (resultFragment != null && resultFragment.isBackBlocked()) {
            return;
        }

        if (cleanAnimator != null && cleanAnimator.isRunning()) {
            cleanAnimator.pause();
            cleanAnimator.cancel();
        }

        if (scanAnimation.isAnimating()) {
            showCancelDialog(this, formatCount(getResources().getString(
                    R.string.cancel_scanning)),
                    formatCount(getResources().getString(
                            R.string.scanning_trash_files)));
        } else {
            super.onBackPressed();
            AdManager.getInstance().destroyAd(StringDecoder.decode(""));
            if (resultShown) {
                EventTracker.getInstance().logEventWithTag(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), TAG);
            }

            Intent intentToSendBroadcast = new Intent();
            intentToSendBroadcast.setAction(getPackageName() + StringDecoder.decode(""));
            intentToSendBroadcast.setPackage(getPackageName());
            appSettings.setRemainingJunkSize(selectedSize);
            sendBroadcast(intentToSendBroadcast);
        }
    }

    /**
     * Debounced so a quick double tap cannot start cleaning twice. The clean button's behaviour
     * depends on its current text, which showNoTrashView sets to R.string.ok.
     */
    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.main_clean_button:
                String buttonText = cleanButton.getText().toString();
                if (buttonText.equals(getString(R.string.ok))) {
                    finish();
                } else {
                    PrefStore.mark(StringDecoder.decode(""));
                    EventTracker.getInstance().logEvent(StringDecoder.decode(""));
                    startCleaning();
                }
                break;
            default:
                break;
        }
    }

    /**
     * appSettings and initData must be ready before initViews, whose animation listener can reach
     * setupListView and the preference reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);
        setContentView(R.layout.activity_clean);
        appSettings = PreferenceStore.getInstance();
        initData();
        initViews();

        String from = getIntent().getStringExtra(StringDecoder.decode(""));
        if (from != null && from.equals(StringDecoder.decode(""))) {
            cancelNotification();
        }
    }

    /**
     * Releases the adapter and the button and cancels the colour animator.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (junkAdapter != null) {
            junkAdapter.release();
        }
        if (cleanButton != null) {
            cleanButton.release();
        }
        cancelColorAnimator();
    }

    /**
     * Only the first grant result decides. A denial with no rationale left sets the denied-forever
     * flag, so the next checkStoragePermission shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupListView();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode(""))) {
                    PreferenceStore.getInstance().setPermissionDeniedForever(true);
                }
                finish();
            }
        }
    }

    @Override
    public void onScanFinish() {
        // Scanner callbacks may come off the main thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(() -> {
            handleScanFinished();
        });
    }

    @Override
    public void onScanProgressUpdate(String currentStep, int percent, long scannedSize) {
        // Stores the size on the calling thread and builds a fresh ScanProgress. View updates are
        // posted to the main thread, while colorHelper is updated on the calling thread.
        latestScanSize = scannedSize;
        scanProgress = new ScanProgress();
        scanProgress.setPath(currentStep);
        scanProgress.setPercent(percent);
        scanProgress.setSize(scannedSize);
        ThreadUtils.runOnMain(() -> {
            updateScanProgress(currentStep, scannedSize);
        });
        colorHelper.updateSize(scannedSize);
    }

    @Override
    public void onScanStop() {
        // Calls finishScanning directly. That method posts its own view updates through
        // ThreadUtils.
        finishScanning();
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanTypeFinish(CleanResult cleanResult, long scanSize) {
        // Maps each result type to a fixed group index: 0 memory, 1 app trash, 2 the summed system
        // types, 3 APK files.
        switch (cleanResult) {
            case APP_MEM: {
                groupInfos.get(0).setScanned(true);
                groupInfos.get(0).setSize(scanSize);
                break;
            }
            case APP_TRASH_FILE: {
                groupInfos.get(1).setScanned(true);
                groupInfos.get(1).setSize(scanSize);
                break;
            }
            case THUMBNAIL:
            case TEMP_FILE:
            case LOG_FILE:
            case EMPTY_FOLDER:
            case UNINSTALLED_APP:
                trashAccumulated += scanSize;
                groupInfos.get(2).setScanned(true);
                groupInfos.get(2).setSize(trashAccumulated);
                break;
            case APK_FILE: {
                groupInfos.get(3).setScanned(true);
                groupInfos.get(3).setSize(scanSize);
                break;
            }
            default:
                break;
        }
        // The list copy is shallow: the GroupState objects are still the shared ones. The new
        // adapter is attached 1500 ms later in refreshAdapter.
        ArrayList newGroupInfos = new ArrayList(groupInfos);
        junkAdapter = new JunkListAdapter(this, junkGroups, newGroupInfos,
                expandedStates, false, checkedSizes, checkedChildren);
        junkAdapter.setOnTrashCheckListener(this);
        ThreadUtils.postDelayed(() -> {
            refreshAdapter();
        }, 1500);
    }

    @Override
    public void onCleanStart() {

    }

    @Override
    public void onCleaned(int cleanCount, long cleanSize, CleanResult cleanResult) {

    }

    @Override
    public void onCleanFinish(long cleanSize) {

    }

    /**
     * Confirming stops the scan through cancelScan. The cancel button has no listener, so it only
     * dismisses the dialog and the scan continues.
     */
    public void showCancelDialog(Context context, String title, String subtitle) {
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder();
        dialogBuilder.setContext(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(subtitle);
        dialogBuilder.setCancelText(getResources().getString(R.string.common_cancel));
        dialogBuilder.setConfirmText(getResources().getString(R.string.app_clean_dialog_cancel));
        dialogBuilder.setOnConfirm(() -> {
            cancelScan();
        });
        dialogBuilder.setOnCancel(null);
        DialogManager.getInstance(this).create(dialogBuilder).show();
    }
}
