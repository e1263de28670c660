/*
 * Runs the home cleaning screen. It shows a stored or freshly scanned trash size in an animated
 * circle, tints the clean button by how large that size is, marks the cooling, battery,
 * notification, virus and permission cards when their conditions hold, and sends each tap to a
 * feature activity. Scan data arrives three ways: ScanCallback methods, which post messages to
 * CleanHandler on the main looper; ScanEvent and VirusScanEvent from EventBus on the main thread;
 * and a broadcast receiver that forwards a notification count to the same handler. onCreateView
 * inflates the binding and registers for events, onLazyInit binds listeners and the receiver, and
 * onVisibleRefresh re-reads state when the page shows. onDestroyView detaches the scan, drops
 * queued messages and stops every animator, so no late callback touches a released view.
 */
package com.app.booster.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.ui.antivirus.AntivirusResultActivity;
import com.app.booster.activity.ZYWFLockAppListActivity;
import com.app.booster.activity.ZYWFLockSplashActivity;
import com.app.booster.activity.ZYWFLockVerifyActivity;
import com.app.booster.activity.ZYWFNotificationManagerActivity;
import com.app.booster.activity.ZYWFPermissionActivity;
import com.app.booster.ui.imageRecovery.PictureBackupActivity;
import com.app.booster.ui.antivirus.ScanAntivirusActivity;
import com.app.booster.ui.antivirus.ScanAntivirusRiskActivity;
import com.app.booster.ui.similar_image.SimilarImagefilterActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.utils.SettingsPermissionHelper;
import com.shoveller.wxclean.activity.ZYWFShortVideoActivity;
import com.shoveller.wxclean.activity.ZYWFWXCleanActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppItem;
import app.util.AppManager;
import app.util.CleanBinding;
import app.util.CleanResult;
import app.util.ClickDebouncer;
import app.util.ConnectivityChecker;
import app.util.EventBusHelper;
import app.util.EventTracker;
import app.util.FileSizeFormatter;
import app.util.KeepAliveManager;
import app.util.LockScreenPrefs;
import app.util.LockStore;
import app.util.NotificationDatabase;
import app.util.PermissionChecker;
import app.util.PrefStore;
import app.util.PreferenceStore;
import app.util.RingAnimator;
import app.util.RiskConfig;
import app.util.ScanCallback;
import app.util.ScanEvent;
import app.util.ScanManager;
import app.util.ScanTask;
import app.util.DisplayUtil;
import app.util.SessionTracker;
import app.util.StringDecoder;
import org.greenrobot.eventbus.Subscribe;
import app.util.TemperatureFormatter;
import org.greenrobot.eventbus.ThreadMode;
import app.util.TimeUtils;
import app.util.CpuTemperatureReader;
import app.util.ToastUtil;
import app.util.VirusScanEvent;

/**
 * A single instance serves as the click listener for every card and as the callback of the scan it
 * starts in updateCleanButton.
 */
public class CleanFragment extends BaseLazyFragment implements View.OnClickListener, ScanCallback {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private CleanBinding binding;
    private ScanTask scanTask;
    private ObjectAnimator shakeAnimator;
    private NotificationCountReceiver receiver;
    /**
     * Message codes that CleanHandler.handleMessage switches on. MSG_UPDATE_BADGE carries the
     * notification count in arg1, and the others carry no payload.
     */
    private static final int MSG_UPDATE_BADGE = 10001;
    private static final int MSG_SCAN_FINISH = 10002;
    private static final int MSG_SCAN_START = 10003;
    private static final int MSG_HIDE_PERMISSION_TIPS = 10004;

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult. They must stay
     * distinct from each other and from the 20005 to 20007 codes declared further down.
     */
    private static final int REQUEST_STORAGE_CLEAN = 20001;
    private static final int REQUEST_STORAGE_RETRY = 20002;
    private static final int REQUEST_SIMILAR_SETTINGS = 20003;
    private static final int REQUEST_SIMILAR_IMAGES = 20004;


    /**
     * Shared preference singleton. It holds the last trash size, the cleaned flag, tip timestamps
     * and badge state that the update methods read.
     */
    private final PreferenceStore preferences = PreferenceStore.getInstance();

    /**
     * Static, so its value is shared by every instance and can be set from other classes.
     * openAppLock reads it only when a lock password exists: true opens the verify screen and
     * false opens the locked-app list.
     */
    public static AtomicBoolean lockVerified = new AtomicBoolean(true);
    /**
     * Raw total passed to FileSizeFormatter.splitSize. onScanEvent and onScanFinish write it, and
     * updateTrashSize reads it on the main looper.
     */
    private long trashSize = 0;
    /**
     * Bound to the main looper, so messages posted from scan or broadcast callbacks always run
     * their UI updates on the main thread.
     */
    private CleanHandler uiHandler = new CleanHandler(Looper.getMainLooper(), this);


    /**
     * Picks the lock screen in three cases: no saved password opens the splash screen, a password
     * with lockVerified true opens verification, and otherwise the app list opens. The tracking
     * event and the preference write happen before any of these.
     */
    private void openAppLock() {
        EventTracker.getInstance().track(StringDecoder.decode(""));
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(LockStore.getInstance().getPassword())) {
            startActivity(new Intent(requireContext(), ZYWFLockSplashActivity.class));
        } else {
            if (lockVerified.get()) {
                startActivity(new Intent(requireContext(), ZYWFLockVerifyActivity.class));
            } else {
                startActivity(new Intent(requireContext(), ZYWFLockAppListActivity.class));
            }
        }
    }

    /**
     * Every view shares this listener, and onClick tells them apart by view id. A new clickable
     * view needs a line here and a matching case in onClick.
     */
    private void bindClickListeners() {
        binding.drawerMenu.setOnClickListener(this);
        binding.permissionTips.setOnClickListener(this);
        binding.cavAnim.setOnClickListener(this);
        binding.btnClean.setOnClickListener(this);
        binding.clWechatClean.setOnClickListener(this);
        binding.clShortVideoClean.setOnClickListener(this);
        binding.clAppsManager.setOnClickListener(this);
        binding.llPhoneBoost.setOnClickListener(this);
        binding.llPhoneCool.setOnClickListener(this);
        binding.llBatterySaver.setOnClickListener(this);
        binding.llNotificationClean.setOnClickListener(this);
        binding.llNetworkDetect.setOnClickListener(this);
        binding.llVirusKill.setOnClickListener(this);
        binding.clAppLock.setOnClickListener(this);
        binding.llImageSimilar.setOnClickListener(this);
        binding.llImageRecovery.setOnClickListener(this);

    }

    /**
     * Sets the circle status, button text and button colour for three states: permissions missing
     * (orange prompt), trash already cleaned (green), or not cleaned yet (stored size or a fresh
     * scan). The button text set here also decides where a tap goes, because onClick compares it
     * against string resources. Each call queues another hide of the permission tips five seconds
     * later. hidePermissionTips only acts while a tip is visible, so repeated messages do no extra
     * work.
     */
    private void updateCleanButton(boolean isReUpdate) {
        // Queued before any branch, so the permission tips are hidden five seconds after every
        // refresh, even when this method returns nothing new.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_PERMISSION_TIPS, 5000);
        long cleanedSize = preferences.getLastTrashSize();
        if (!PermissionChecker.hasPermissions(getContext(), PermissionChecker.REQUIRED_PERMISSIONS)) {
            binding.cavAnim.setStatusRes(R.string.exist_mass_trash);
            binding.btnClean.setText(R.string.click_clean);
            binding.cleanBackground.setBackgroundColor(getColorValue(R.color.color_FF9E30));
            binding.btnClean.setTextColor(getColorValue(R.color.color_FF9E30));
        } else {
            if (preferences.isTrashCleaned()) {
                if (shouldShowVideoTip()) {
                    binding.cavAnim.setStatusRes(R.string.cleaned);
                    binding.btnClean.setText(R.string.home_big_circle_see_tiny_video);
                } else {
                    binding.cavAnim.setStatusRes(R.string.cleaned);
                    binding.btnClean.setText(R.string.try_to_fluency);
                }
                binding.cleanBackground.setBackgroundColor(getColorValue(R.color.color_07B856));
                binding.btnClean.setTextColor(getColorValue(R.color.color_07B856));
            }else {
                Pair<String, String> sizeInfo = FileSizeFormatter.splitSize(cleanedSize);
                // Only the number part of the split size is parsed. A stored size whose number
                // parses as 0 counts as "no size yet".
                float size = Float.parseFloat(sizeInfo.first);
                // No stored trash size yet: start a new scan
                if (0 == size) {
                    // A fresh scan starts only on a re-update such as onVisibleRefresh or a rescan
                    // event. A plain update with size zero leaves the circle as it is.
                    if (isReUpdate) {
                        binding.cavAnim.setStatusRes(R.string.scanning);
                        // This fragment is the scan's callback, so onScanStart and onScanFinish
                        // come back here. The task is kept so onDestroyView can detach and cancel
                        // it.
                        scanTask = (ScanTask) ScanManager.getInstance().startScan(this, false, false);
                    }
                } else {
                    if (isReUpdate) {
                        // On a re-update the size counts up from zero while the colour ramps.
                        // Otherwise the final number is shown at once with the clean label.
                        this.animateByStatus(sizeInfo);
                    } else {
                        binding.cavAnim.setSizeText(sizeInfo.first, sizeInfo.second);
                        binding.btnClean.setText(R.string.clean);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the permission icon, restarts the button ring, resets the circle progress and
     * updates the virus card. The app-lock "new" badge shows only while the stored click time
     * equals -1. The drawer button shows only for lock type 1, or for lock type 2 with subtype 1.
     */
    private void refreshAll() {
        updateOrganPermissionState();

        startRingAnimation();
        binding.cavAnim.resetProgress();
        binding.clAppsManager.setVisibility(View.VISIBLE);
        if (preferences.getAppLockClickTime() == -1){
            binding.appLockNewBadge.setVisibility(View.VISIBLE);
        }
        else {
            binding.appLockNewBadge.setVisibility(View.GONE);
        }
        updateVirusCard();

        if (LockScreenPrefs.getLockType() == 1 ||(LockScreenPrefs.getLockType() == 2 && LockScreenPrefs.getLockSubType() == 1)){
            binding.drawerMenu.setVisibility(View.VISIBLE);
        }else{
            binding.drawerMenu.setVisibility(View.GONE);
        }
    }

    /**
     * BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. For example, 24 returns
     * true and 25 returns false.
     */
    private boolean isBatteryLow() {
        BatteryManager bm = (BatteryManager) BoostApplication.getInstance().getSystemService(StringDecoder.decode(""));
        int batteryCapacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return batteryCapacity < 25;
    }

    /**
     * True only when the organ config is off, the whitelist is enabled and non-empty, and the
     * whitelist contains one decoded entry. Its result picks between the short-video label and the
     * fluency label on the button.
     */
    private boolean shouldShowVideoTip() {
        List<String> conditionList = RiskConfig.getWhitelist().getPaths();
        return !BoostApplication.shouldUseOrganConfig() && RiskConfig.getWhitelist().isEnabled() && !conditionList.isEmpty() && conditionList.contains(StringDecoder.decode(""));
    }

    /**
     * Formats the CPU temperature to text and parses it back as a double. The comparison is
     * strict, so "41.5" is overheated and "40" is not.
     */
    private boolean isPhoneOverheated() {
        String result = TemperatureFormatter.format(getContext(), CpuTemperatureReader.getInstance().getTemperature());
        double temp = Double.parseDouble(result);
        if (temp > 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returned through onActivityResult after the settings screen that the image-recovery dialog
     * opens.
     */
    private static final int REQUEST_RECOVERY_PERMISSION_SETTINGS = 20007;


    /**
     * Its signature matches DialogInterface.OnClickListener so the recovery dialog's positive
     * button can call it. Both arguments are ignored.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        SettingsPermissionHelper.startSettingsFromFragment(this, SettingsPermissionHelper.TYPE_RUNTIME_PERMISSION, REQUEST_RECOVERY_PERMISSION_SETTINGS, StringDecoder.decode(""));
    }

    /**
     * openWifiTest uses this decoded value as both the key and the value of its intent extra.
     */
    public static final String extraKey = StringDecoder.decode("");

    /**
     * Kept as fields so cancelAnimators can stop a running count and colour ramp when the view is
     * destroyed.
     */
    private ValueAnimator colorAnimator;
    private ValueAnimator countAnimator;
    private RingAnimator ringAnimator;

    /**
     * Counts from 0 up to the number part of the pair. Each frame goes through applyAnimatedSize,
     * which keeps the pair's unit. animateProgress sets the duration so the count ends together
     * with the colour ramp.
     */
    private void startSizeAnimation(Pair<String, String> pair, long duration) {
        countAnimator = ValueAnimator.ofFloat(0f, Float.parseFloat(pair.first));
        countAnimator.addUpdateListener(animator -> applyAnimatedSize(pair, animator));
        countAnimator.setDuration(duration);
        countAnimator.start();
    }

    private void startRingAnimation() {
        // stopRingAnimation clears the field, so the null check below always passes and each call
        // builds a new RingAnimator.
        stopRingAnimation();

        if (ringAnimator == null) {
            ringAnimator = new RingAnimator();
        }
        ringAnimator.start(binding.btnClean);
    }

    /**
     * Three states. Accessibility off shows the red marker and permission hint. Accessibility on
     * with the feature enabled shows a count bubble sized from the notification database. The
     * feature disabled shows the plain icon with neither bubble nor hint.
     */
    private void updateNotificationCard() {
        if (!AppManager.isAccessibilityEnabled(BoostApplication.getInstance())) {
            binding.ivNotificationClean.setImageResource(R.drawable.ic_home_marker_notification_clean);
            binding.tvNotificationClean.setTextColor(getColorValue(R.color.color_F95337));
            binding.notificationPermissionHint.setVisibility(View.VISIBLE);
            binding.notificationCountBubble.setVisibility(View.GONE);
        } else {
            if (preferences.isNotificationCleanEnabled()) {
                binding.notificationPermissionHint.setVisibility(View.GONE);
                binding.notificationCountBubble.setVisibility(View.VISIBLE);
                int count = NotificationDatabase.getInstance(getContext()).getEntries().size();
                // A count of zero here hides the bubble again, which overrides the VISIBLE set
                // just above.
                updateNotificationBadge(count);
            } else {
                binding.notificationPermissionHint.setVisibility(View.GONE);
                binding.notificationCountBubble.setVisibility(View.GONE);
                binding.ivNotificationClean.setImageResource(R.drawable.ic_home_notification_clean);
                binding.tvNotificationClean.setTextColor(getColorValue(R.color.color_333333));
            }
        }
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Storage permission codes for image recovery. Only a denial under REQUEST_RECOVERY_RATIONALE
     * leads to the go-to-settings dialog.
     */
    private static final int REQUEST_RECOVERY_STORAGE = 20005;
    private static final int REQUEST_RECOVERY_RATIONALE = 20006;

    /**
     * Logs the tap and stores a small JSON record, then opens the backup screen. A JSONException
     * only skips the stored record, and the activity still opens.
     */
    private void openImageRecovery() {
        EventTracker.getInstance().track(StringDecoder.decode(""));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            PrefStore.getInstance(getContext()).put(StringDecoder.decode(""), jsonObject);
        } catch (JSONException ex) {
        }
        startActivity(new Intent(getContext(), PictureBackupActivity.class));
    }

    private void openSimilarImages() {
        EventTracker.getInstance().track(StringDecoder.decode(""));
        Intent intent = new Intent(getActivity(), SimilarImagefilterActivity.class);
        // The host must be MainActivity, because its completeness flag is read directly into the
        // extra. Any other host fails this cast.
        intent.putExtra(StringDecoder.decode(""), ((MainActivity) getActivity()).mIsCompleteClean);
        startActivity(intent);
    }

    /**
     * The receiver holds uiHandler and is registered on the host activity. onDestroy unregisters
     * it from that activity and clears the field.
     */
    private void registerNotificationReceiver() {
        receiver = new NotificationCountReceiver(uiHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        requireActivity().registerReceiver(receiver, filter);
    }

    /**
     * The flag check makes the preference write happen once, until markFirstLaunchReported's
     * stored state is reset.
     */
    private void initFirstLaunch() {
        Context context = getContext();
        if (!preferences.isFirstLaunchReported()) {
            PrefStore.getInstance(context).put(StringDecoder.decode(""), StringDecoder.decode(""));
            preferences.markFirstLaunchReported();
        }
    }

    /**
     * It can run from a queued handler message after the view is gone, so it returns early without
     * a view. Zero hides the bubble and restores the plain icon. Counts above 999 use the max
     * string, so 1000 shows the capped text and 999 shows the formatted number.
     */
    private void updateNotificationBadge(int count) {
        if (getView() == null) {
            return;
        }
        if (count == 0) {
            binding.notificationCountBubble.setVisibility(View.GONE);
            binding.ivNotificationClean.setImageResource(R.drawable.ic_home_notification_clean);
            binding.tvNotificationClean.setTextColor(getColorValue(R.color.color_333333));
        } else {
            String countString = "";
            if (count > 999) {
                countString = BoostApplication.getInstance().getString(R.string.home_main_function_notification_number_max);
            } else {
                countString = String.format(BoostApplication.getInstance().getString(R.string.home_main_function_notification_number), count);
            }
            binding.notificationCountBubble.setText(countString);
            binding.notificationCountBubble.setVisibility(View.VISIBLE);
            binding.ivNotificationClean.setImageResource(R.drawable.ic_home_marker_notification_clean);
            binding.tvNotificationClean.setTextColor(getColorValue(R.color.color_F95337));
        }
    }

    /**
     * With the organ config on, the permission icon is always hidden. Otherwise the icon is hidden
     * only when the keep-alive watcher runs, accessibility is on, the special permission is
     * granted and five runtime permissions are all granted. Any missing condition falls through to
     * show and shake the icon and store that it is shown.
     */
    private void updateOrganPermissionState() {
        if (BoostApplication.shouldUseOrganConfig()) {
            preferences.setPermissionIconShown(false);
            binding.permissionTips.setVisibility(View.GONE);
        } else {
            if (KeepAliveManager.isWatcherAlive() && AppManager.isAccessibilityEnabled(BoostApplication.getInstance()) && PreferenceStore.isSpecialPermissionGranted()) {
                if (ContextCompat.checkSelfPermission(requireActivity(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(requireActivity(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(requireActivity(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(requireActivity(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(requireActivity(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {

                    preferences.setPermissionIconShown(false);
                    binding.permissionTips.setVisibility(View.GONE);
                    // Returning here skips the show-and-shake path below, which every other case
                    // reaches.
                    return;
                }
            }
            // Some permission is missing: show and shake the permission icon
            binding.permissionTips.setVisibility(View.VISIBLE);
            preferences.setPermissionIconShown(true);
            shakeView(binding.permissionTips);
        }

    }

    /**
     * Cancels any running shake first, so only one animator drives the icon. The fifteen keyframes
     * swing from ±30 down to ±5 and then hold at 0 for the last five intervals, so each 3000 ms
     * run ends with a still pause. A repeat count of 3 plays it four times, about 12 seconds in
     * all.
     */
    private void shakeView(ImageView view) {
        cancelShakeAnimation();
        shakeAnimator = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 0, -30, 30, -20, 20, -10, 10, -5, 5, 0, 0, 0, 0, 0, 0);
        shakeAnimator.setDuration(3000);
        shakeAnimator.setRepeatCount(3);
        shakeAnimator.start();
    }

    public void cancelShakeAnimation() {
        if (shakeAnimator != null) {
            // end() jumps to the final keyframe, 0, so the icon is left at rest instead of frozen
            // mid-swing.
            shakeAnimator.end();
            shakeAnimator = null;
        }
    }

    /**
     * The risk count comes from SessionTracker under a decoded key. Any positive count shows the
     * HTML-formatted bubble and red marker, and zero restores the plain icon.
     */
    private void updateVirusCard() {
        int count = SessionTracker.getInstance().getInt(StringDecoder.decode(""), 0);
        if (count > 0) {
            binding.virusRiskBubble.setVisibility(View.VISIBLE);
            binding.virusRiskBubble.setText(Html.fromHtml(String.format(getResources().getString(R.string.risk_many), String.valueOf(count))));
            binding.ivVirusKill.setImageResource(R.drawable.ic_home_marker_virus_kill);
            binding.tvVirusKill.setTextColor(getColorValue(R.color.color_F95337));
        } else {
            binding.virusRiskBubble.setVisibility(View.GONE);
            binding.ivVirusKill.setImageResource(R.drawable.ic_home_virus_kill);
            binding.tvVirusKill.setTextColor(getColorValue(R.color.color_333333));
        }
    }

    /**
     * Runs on the main thread, and only while registered between onCreateView and onDestroyView,
     * so the binding exists. A rescan event, or one with no positive size, keeps the old
     * trashSize. The event's rescan flag then becomes isReUpdate, which decides whether a scan or
     * count-up animation runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        if (!event.isRescan() && event.getTrashSize() > 0) {
            trashSize = event.getTrashSize();
            updateTrashSize();
        }
        updateCleanButton(event.isRescan());
    }

    /**
     * Same visuals as updateVirusCard, but the event's flag decides visibility and the count in
     * the text is read again from SessionTracker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirusScanEvent(VirusScanEvent event) {
        boolean hasRisk = event.hasVirus();
        if (hasRisk) {
            binding.virusRiskBubble.setVisibility(View.VISIBLE);
            binding.virusRiskBubble.setText(Html.fromHtml(String.format(getResources().getString(R.string.risk_many), String.valueOf(SessionTracker.getInstance().getInt(StringDecoder.decode(""), 0)))));
            binding.ivVirusKill.setImageResource(R.drawable.ic_home_marker_virus_kill);
            binding.tvVirusKill.setTextColor(getColorValue(R.color.color_F95337));
        } else {
            binding.virusRiskBubble.setVisibility(View.GONE);
            binding.ivVirusKill.setImageResource(R.drawable.ic_home_virus_kill);
            binding.tvVirusKill.setTextColor(getColorValue(R.color.color_333333));
        }

    }

    private void openNotificationManager() {
        startActivity(new Intent(getActivity(), ZYWFNotificationManagerActivity.class));
    }

    private void openTrashClean() {
        EventTracker.getInstance().track(StringDecoder.decode(""));
        startActivity(new Intent(getContext(), CleanActivity.class));
    }

    /**
     * Stores a preference, then branches on TimeUtils.isExpired of a stored timestamp against now.
     * When it returns true, the saved result is shown: the risk list if the stored count is
     * positive, otherwise the result screen with a false extra. When it returns false, a new
     * antivirus scan opens.
     */
    private void openVirusKill() {
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        if (TimeUtils.isExpired(SessionTracker.getInstance().getLong(StringDecoder.decode(""), 0), System.currentTimeMillis())) {
            if (SessionTracker.getInstance().getInt(StringDecoder.decode(""), 0) > 0) {
                openVirusRiskResult();
            } else {
                Intent intent = new Intent(getContext(), AntivirusResultActivity.class);
                intent.putExtra(StringDecoder.decode(""), false);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(getContext(), ScanAntivirusActivity.class));
        }

    }

    private void openWifiTest() {
        Intent intent = new Intent(getContext(), WifiTestActivity.class);
        // The same decoded string is both extra key and value, so the receiving screen must look
        // it up by extraKey.
        intent.putExtra(extraKey, extraKey);
        startActivity(intent);
    }

    /**
     * Rebuilds the last scan result from a stored JSON object whose two string fields each hold a
     * JSON array of package names. Every entry becomes a preselected, checked AppItem. If both
     * fields are empty nothing opens. A missing field or an unparsable array reaches the outer
     * catch, and no screen opens. A bad element inside an array skips only that element.
     */
    private void openVirusRiskResult() {
        ArrayList<AppItem> riskList = new ArrayList<>();
        ArrayList<AppItem> secureList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(SessionTracker.getInstance().getString(StringDecoder.decode(""), ""));
            String riskString = object.getString(StringDecoder.decode(""));
            String secureString = object.getString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(riskString) && TextUtils.isEmpty(secureString)) {
                return;
            }
            JSONArray riskArr = new JSONArray(riskString);
            JSONArray secureArr = new JSONArray(secureString);
            if (riskArr.length() > 0) {
                for (int i = 0; i < riskArr.length(); i++) {
                    try {
                        String packageName = riskArr.getString(i);
                        AppItem item = new AppItem(packageName);
                        item.selected = true;
                        item.checked = true;
                        riskList.add(item);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (secureArr.length() > 0) {
                for (int i = 0; i < secureArr.length(); i++) {
                    try {
                        String packageName = secureArr.getString(i);
                        AppItem item = new AppItem(packageName);
                        item.selected = true;
                        item.checked = true;
                        secureList.add(item);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            Intent intent = new Intent(getContext(), ScanAntivirusRiskActivity.class);
            intent.putExtra(StringDecoder.decode(""), riskList);
            intent.putExtra(StringDecoder.decode(""), secureList);
            startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void updateBatteryCard() {
        // The bubble needs both a stale tip time and a charge under 25%. onClick stores the tip
        // time when it opens the saver with the bubble showing, and this check reads that time
        // back.
        if (TimeUtils.isOverdue(preferences.getBatteryTipTime()) && isBatteryLow()) {
            binding.batteryBubble.setVisibility(View.VISIBLE);
            binding.ivBatterySaver.setImageResource(R.drawable.ic_home_marker_battery_saver);
            binding.tvBatterySaver.setTextColor(getColorValue(R.color.color_F95337));
        } else {
            binding.batteryBubble.setVisibility(View.GONE);
            binding.ivBatterySaver.setImageResource(R.drawable.ic_home_battery_saver);
            binding.tvBatterySaver.setTextColor(getColorValue(R.color.color_333333));
        }
    }

    private void updateCoolCard() {
        // The temperature is read and formatted twice: once inside isPhoneOverheated and again for
        // the bubble text.
        if (TimeUtils.isOverdue(preferences.getCoolTipTime()) && isPhoneOverheated()) {
            String temperature = TemperatureFormatter.format(getContext(), CpuTemperatureReader.getInstance().getTemperature());
            binding.temperatureBubble.setText(String.format(getResources().getString(R.string.home_bubble_temperature_unit), temperature));
            binding.temperatureBubble.setVisibility(View.VISIBLE);
            binding.ivPhoneCool.setImageResource(R.drawable.ic_home_marker_phone_cool);
            binding.tvPhoneCool.setTextColor(getColorValue(R.color.color_F95337));
        } else {
            binding.temperatureBubble.setVisibility(View.GONE);
            binding.ivPhoneCool.setImageResource(R.drawable.ic_home_phone_cool);
            binding.tvPhoneCool.setTextColor(getColorValue(R.color.color_333333));
        }
    }

    /**
     * Public entry that CleanHandler calls for MSG_UPDATE_BADGE, passing the count from arg1.
     */
    public void updateBadge(int count) {
        updateNotificationBadge(count);
    }

    public CleanHandler getHandler() {
        return uiHandler;
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so queued messages do not
     * keep a destroyed fragment alive. Every method it calls checks getView, so a message after
     * onDestroyView does nothing.
     */
    public static class CleanHandler extends Handler {
        public WeakReference<CleanFragment> fragmentRef;

        public CleanHandler(Looper looper, CleanFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, the message is dropped silently.
            if (fragment == null) return;

            switch (msg.what) {
                case MSG_UPDATE_BADGE:
                    fragment.updateBadge(msg.arg1);
                    break;
                case MSG_SCAN_FINISH:
                    fragment.updateTrashSize();
                    break;
                case MSG_SCAN_START:
                    fragment.showScanning();
                    break;
                case MSG_HIDE_PERMISSION_TIPS:
                    fragment.hidePermissionTips();
                    break;
            }
        }
    }

    /**
     * An inner class, so it can reach the fragment's getHandler. On the matching action it reads
     * the count extra, defaulting to 0, and posts MSG_UPDATE_BADGE so the badge update runs
     * through the handler on the main looper.
     */
    public class NotificationCountReceiver extends BroadcastReceiver {
        private WeakReference<Handler> handlerRef;

        public NotificationCountReceiver(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringDecoder.decode("").equals(intent.getAction())) {
                int count = intent.getIntExtra(StringDecoder.decode(""), 0);
                Handler handler = handlerRef.get();
                if (handler != null) {
                    Message msg = getHandler().obtainMessage(MSG_UPDATE_BADGE);
                    msg.arg1 = count;
                    getHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * Picks the colour ramp from the unit of the split size. The first decoded unit always gets
     * all four colours, and an unrecognised unit gets two. For the second unit the number decides:
     * below 1 gives two colours, below 100 gives three, and otherwise four. For example, 250 in
     * that unit gives four colours over 4000 ms.
     */
    private void animateByStatus(Pair<String, String> pair) {
        if (pair == null) {
            return;
        }
        final String unit = pair.second;
        if (StringDecoder.decode("").equals(unit)) {
            animateProgress(pair, getColorValue(R.color.color_07B856), getColorValue(R.color.color_FF9E30), getColorValue(R.color.color_FC7734), getColorValue(R.color.color_F43A19));
        } else if (StringDecoder.decode("").equals(unit)) {
            float size = Float.parseFloat(pair.first);
            if (size < 1) {
                animateProgress(pair, getColorValue(R.color.color_07B856), getColorValue(R.color.color_FF9E30));
            } else if (size < 100) {
                animateProgress(pair, getColorValue(R.color.color_07B856), getColorValue(R.color.color_FF9E30), getColorValue(R.color.color_FC7734));
            } else {
                animateProgress(pair, getColorValue(R.color.color_07B856), getColorValue(R.color.color_FF9E30), getColorValue(R.color.color_FC7734), getColorValue(R.color.color_F43A19));
            }
        } else {
            animateProgress(pair, getColorValue(R.color.color_07B856), getColorValue(R.color.color_FF9E30));
        }
    }

    private void animateProgress(Pair<String, String> pair, int... colors) {
        if (colors == null || colors.length <= 0) {
            return;
        }
        // Each colour adds one second, and the count uses the same duration, so the number stops
        // as the ramp reaches its last colour. For example, three colours give 3000 ms.
        final long sizeDuration = colors.length * 1000;

        startSizeAnimation(pair, sizeDuration);
        startColorAnimation(colors);
    }

    private void startColorAnimation(int... colors) {
        // ofArgb blends between neighbouring colours through the ARGB channels. The linear
        // interpolator gives each step of the ramp an equal share of the time.
        colorAnimator = ValueAnimator.ofArgb(colors);
        colorAnimator.addUpdateListener(animator -> applyAnimatedColor(animator));
        colorAnimator.setDuration(colors.length * 1000L);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    /**
     * Called from the handler on MSG_SCAN_START. Without a view there is nothing to update.
     */
    public void showScanning() {
        if (getView() == null) {
            return;
        }
        binding.cavAnim.setStatusRes(R.string.scanning);
    }

    /**
     * Called after a scan. A total of zero shows "no trash" and one of the two labels that onClick
     * routes on. A non-zero total first sets the final text, then animateByStatus counts it up
     * from zero with the matching colour ramp.
     */
    public void updateTrashSize() {
        if (getView() == null) {
            return;
        }
        if (trashSize == 0) {
            binding.cavAnim.setStatusRes(R.string.no_trash);
            if (shouldShowVideoTip()) {
                binding.btnClean.setText(R.string.home_big_circle_see_tiny_video);
            } else {
                binding.btnClean.setText(R.string.try_to_fluency);
            }
        } else {
            Pair<String, String> sizeInfo = FileSizeFormatter.splitSize(trashSize);
            binding.cavAnim.setSizeText(sizeInfo.first, sizeInfo.second);
            binding.btnClean.setText(R.string.clean);
            animateByStatus(sizeInfo);
        }
    }

    /**
     * Each frame tints both the background and the button text, so the two stay the same colour
     * through the ramp.
     */
    private void applyAnimatedColor(ValueAnimator animator) {
        int color = (int) animator.getAnimatedValue();
        binding.cleanBackground.setBackgroundColor(color);
        binding.btnClean.setTextColor(color);
    }

    private void applyAnimatedSize(Pair<String, String> pair, ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        // Locale.ENGLISH keeps the decimal separator a period whatever the device locale, so the
        // frame text matches the unit text beside it.
        String size = String.format(Locale.ENGLISH, StringDecoder.decode(""), value);
        binding.cavAnim.setSizeText(size, pair.second);
    }

    /**
     * Runs from the delayed message that updateCleanButton queues. The time is stored only when a
     * tip was actually visible, so repeated messages do not push the timestamp forward. onLazyInit
     * reads that timestamp to decide whether tips may show again.
     */
    public void hidePermissionTips() {
        if (getView() == null) {
            return;
        }
        if ((binding.permissionTipsIcon.getVisibility() == View.VISIBLE) || (binding.permissionTipsText.getVisibility() == View.VISIBLE)) {
            binding.permissionTipsIcon.setVisibility(View.GONE);
            binding.permissionTipsText.setVisibility(View.GONE);
            preferences.setPermissionTipTime(System.currentTimeMillis());
        }
    }

    /**
     * cancel() stops the animators where they are without jumping to the end. Clearing the fields
     * lets a later animation start fresh.
     */
    private void cancelAnimators() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    private void stopRingAnimation() {
        if (ringAnimator != null) {
            ringAnimator.stop();
            ringAnimator = null;
        }
    }

    /**
     * Resolves colours through the application context, so it does not need the fragment to be
     * attached.
     */
    private int getColorValue(@ColorRes int colorId) {
        return ContextCompat.getColor(BoostApplication.getInstance(), colorId);
    }

    @Override
    public String getTitle() {
        return StringDecoder.decode("");
    }

    /**
     * After the user returns from the settings screen, the feature opens only if the permission is
     * now granted. Otherwise the user is simply back on this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIMILAR_SETTINGS) {
            if (ContextCompat.checkSelfPermission(requireContext(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                openSimilarImages();
            }
        } else if (requestCode == REQUEST_RECOVERY_PERMISSION_SETTINGS) {
            if (ContextCompat.checkSelfPermission(requireContext(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                openImageRecovery();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on a view are dropped before any event is logged or any screen opens.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.permission_tips:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                // Tapping the icon counts as dismissing the tips. The dismissal time is stored
                // only when a tip was showing.
                if ((binding.permissionTipsIcon.getVisibility() == View.VISIBLE) || (binding.permissionTipsText.getVisibility() == View.VISIBLE)) {
                    preferences.setPermissionTipTime(System.currentTimeMillis());
                    binding.permissionTipsText.setVisibility(View.GONE);
                    binding.permissionTipsIcon.setVisibility(View.GONE);
                }
                PrefStore.getInstance(getContext()).put(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(getActivity(), ZYWFPermissionActivity.class));
                break;
            case R.id.drawer_menu:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                ((MainActivity) getActivity()).mDrawerLayout.openDrawer(Gravity.START);

                break;
            case R.id.cav_anim:
            case R.id.btn_clean:
                PrefStore.logClick(StringDecoder.decode(""));
                // Routing depends on the button's current text, which updateCleanButton and
                // updateTrashSize set. Changing those strings or labels changes where a tap leads.
                // Any other text opens trash cleaning.
                if (getContext().getString(R.string.try_to_fluency).contentEquals(binding.btnClean.getText())) {
                    EventTracker.getInstance().track(StringDecoder.decode(""));
                    startActivity(new Intent(getContext(), MemBoostActivity.class));
                } else if (getContext().getString(R.string.home_big_circle_see_tiny_video).contentEquals(binding.btnClean.getText())) {
                    ((MainActivity) requireActivity()).selectAimTab(StringDecoder.decode(""));
                } else {
                    openTrashClean();
                }
                break;
            case R.id.ll_phone_boost:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                PrefStore.logClick(StringDecoder.decode(""));
                startActivity(new Intent(getContext(), MemBoostActivity.class));
                break;
            case R.id.ll_phone_cool:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                PrefStore.logClick(StringDecoder.decode(""));

                // The cool tip time is stored only when the temperature bubble was showing, which
                // feeds the overdue check in updateCoolCard.
                if (binding.temperatureBubble.getVisibility() == View.VISIBLE) {
                    preferences.setCoolTipTime(System.currentTimeMillis());
                }
                startActivity(new Intent(getContext(), CpuCoolActivity.class));
                break;
            case R.id.ll_virus_kill:
                PrefStore.logClick(StringDecoder.decode(""));
                openVirusKill();
                break;
            case R.id.ll_battery_saver:
                PrefStore.logClick(StringDecoder.decode(""));
                EventTracker.getInstance().track(StringDecoder.decode(""));
                if (binding.batteryBubble.getVisibility() == View.VISIBLE) {
                    preferences.setBatteryTipTime(System.currentTimeMillis());
                }
                startActivity(new Intent(getContext(), BatterySaverActivity.class));
                break;
            case R.id.ll_notification_clean:
                PrefStore.logClick(StringDecoder.decode(""));
                EventTracker.getInstance().track(StringDecoder.decode(""));
                openNotificationManager();
                break;
            case R.id.ll_network_detect:
                PrefStore.logClick(StringDecoder.decode(""));
                // Without a connection only a toast shows, and no record is stored. The JSON
                // record is written only on the connected path, and a JSONException there still
                // lets the test open.
                if (!ConnectivityChecker.isConnected(getContext())) {
                    ToastUtil.show(getContext().getString(R.string.network_connect_exception_tip));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        PrefStore.getInstance(getContext()).put(StringDecoder.decode(""), jsonObject);
                    } catch (JSONException ex) {
                    }
                    openWifiTest();
                }
                break;
            case R.id.cl_apps_manager:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                PrefStore.logClick(StringDecoder.decode(""));
                startActivity(new Intent(getContext(), AppManagerActivity.class));
                break;
            case R.id.ll_image_similar:
                PrefStore.logClick(StringDecoder.decode(""));
                openSimilarImages();
                break;
            case R.id.ll_image_recovery:
                PrefStore.logClick(StringDecoder.decode(""));
                openImageRecovery();
                break;
            case R.id.cl_wechat_clean:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                PrefStore.logClick(StringDecoder.decode(""));
                Intent wechatIntent = new Intent(getContext(), ZYWFWXCleanActivity.class);
                startActivity(wechatIntent);
                break;
            case R.id.cl_short_video_clean:
                EventTracker.getInstance().track(StringDecoder.decode(""));
                PrefStore.logClick(StringDecoder.decode(""));
                Intent shortIntent = new Intent(getContext(), ZYWFShortVideoActivity.class);
                startActivity(shortIntent);
                break;
            case R.id.cl_app_lock:
                PrefStore.logClick(StringDecoder.decode(""));
                // The badge is hidden at once here. refreshAll later keeps it hidden once the
                // stored click time is no longer -1.
                PreferenceStore.getInstance().markAppLockClicked();
                binding.appLockNewBadge.setVisibility(View.GONE);
                openAppLock();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The spacer takes the status bar's height so content starts below it. EventBus
        // registration here pairs with the unregister in onDestroyView.
        binding = CleanBinding.inflate(inflater, container, false);
        binding.statusBarSpace.getLayoutParams().height = DisplayUtil.getStatusBarHeight(getActivity());
        EventBusHelper.register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in onLazyInit, so the null check covers a fragment whose
        // lazy init never ran.
        if (receiver != null) {
            requireActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Events are unregistered first so none reach a dying view. The listener is removed before
        // cancelling so the scan cannot call back into this fragment. Queued messages are cleared
        // before the animators and circle are released.
        super.onDestroyView();
        EventBusHelper.unregister(this);
        if (scanTask != null) {
            scanTask.removeListener(this);
            scanTask.cancel(true);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        cancelShakeAnimation();
        stopRingAnimation();
        cancelAnimators();
        binding.cavAnim.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_STORAGE_CLEAN re-checks all required permissions and, if granted, re-runs the
        // clean-button update as a re-update. The similar-image and recovery codes open their
        // feature when the first result is granted. Under REQUEST_SIMILAR_IMAGES and
        // REQUEST_RECOVERY_RATIONALE, a denial with no rationale to show offers a dialog that
        // leads to app settings. The similar-image dialog returns through REQUEST_SIMILAR_SETTINGS
        // and the recovery dialog through REQUEST_RECOVERY_PERMISSION_SETTINGS.
        if (requestCode == REQUEST_STORAGE_CLEAN) {
            if (PermissionChecker.hasPermissions(getContext(), PermissionChecker.REQUIRED_PERMISSIONS)) {
                updateCleanButton(true);
            }
        } else if ((requestCode == REQUEST_STORAGE_RETRY) || (requestCode == REQUEST_SIMILAR_IMAGES)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSimilarImages();
                return;
            } else if (requestCode == REQUEST_SIMILAR_IMAGES) {
                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again, so only then is the settings route offered.
                if (!shouldShowRequestPermissionRationale(StringDecoder.decode(""))) {
                    new AlertDialog.Builder(requireContext()).setTitle(R.string.access_storage_title).
                            setMessage(R.string.access_storage_go_setting_message).
                            setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingsPermissionHelper.startSettingsFromFragment(CleanFragment.this, SettingsPermissionHelper.TYPE_RUNTIME_PERMISSION, REQUEST_SIMILAR_SETTINGS, StringDecoder.decode(""));
                                }
                            }).setNegativeButton(R.string.no_and_cancel, null).show();
                } else {
                    return;
                }
            }

        } else if ((requestCode == REQUEST_RECOVERY_STORAGE) || (requestCode == REQUEST_RECOVERY_RATIONALE)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageRecovery();
            } else if (requestCode == REQUEST_RECOVERY_RATIONALE) {
                if (!shouldShowRequestPermissionRationale(StringDecoder.decode(""))) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
                    dialog.setTitle(R.string.access_image_recovery_title).
                            setMessage(R.string.access_storage_go_setting_message).
                            setPositiveButton(R.string.to_setting, (dialog1, which) -> openAppSettings(dialog1, which)).setNegativeButton(R.string.no_and_cancel, null).
                            show();
                }
            }
        }

    }

    /**
     * Only stores the total and posts a message, so the UI work runs on the main looper whatever
     * thread calls this.
     */
    @Override
    public void onScanFinish() {
        trashSize = scanTask.getScanResult().getTotalSize();

        uiHandler.sendEmptyMessage(MSG_SCAN_FINISH);
    }

    @Override
    public void onScanStart() {
        uiHandler.sendEmptyMessage(MSG_SCAN_START);
    }

    @Override
    public void onScanProgressUpdate(String currentPath, int progress, long scanSize) {
    }

    @Override
    public void onScanTypeFinish(CleanResult result, long scanSize) {

    }

    @Override
    public void onScanStop() {

    }

    /**
     * Refreshes the page, then binds every click listener and registers the badge receiver. The
     * permission tips appear only when the stored state is 3, tips are enabled and the last
     * dismissal is overdue.
     */
    @Override
    public void onLazyInit() {
        super.onLazyInit();
        refreshAll();

        bindClickListeners();
        registerNotificationReceiver();

        int permissionState = preferences.getPermissionState();
        boolean permissionVisibility = preferences.isPermissionTipEnabled();
        long permissionLastClick = preferences.getPermissionTipTime();
        if ((permissionState == 3) &&
                permissionVisibility && TimeUtils.isOverdue(permissionLastClick)) {
            binding.permissionTipsText.setVisibility(View.VISIBLE);
            binding.permissionTipsIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes true so a stored size counts up again, or a scan starts when none is stored. It then
     * re-checks the cool, battery and notification cards.
     */
    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        updateCleanButton(true);
        updateCoolCard();
        updateBatteryCard();
        updateNotificationCard();
    }
}
