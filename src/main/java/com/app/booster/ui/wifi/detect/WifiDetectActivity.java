/*
 * Lists the devices on the current Wi‑Fi network. onCreate first runs a shell command and parses
 * its output into DeviceItem rows, with the local device first. It then builds the views and fills
 * the list with those rows. A Lottie animation plays over the content; when it ends, it hides
 * itself, reveals the content and shows an ad. After that, loadAd may insert a native-ad row at
 * index 0 of both the shared resultItems list and the adapter.
 */
package com.app.booster.ui.wifi.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.fl.ad.FLAdLoader;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunNativeAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import util.DeviceAdapter;
import util.DeviceItem;
import app.util.DisplayUtil;
import app.util.FullAdListener;
import util.IoUtils;
import app.util.PrefStore;
import app.util.RiskConfig;
import util.SoftKeyboardHelper;
import app.util.StringDecoder;
import util.WifiUtils;

public class WifiDetectActivity extends BaseActivity {

    public static final String TAG = WifiDetectActivity.class.getSimpleName();

    public static final String IP_V4_REGEX = null;
    public static final String IP_V6_REGEX = null;

    private ImageView backButton;
    private AppCompatTextView wifiNameText;
    private AppCompatTextView scanningText;
    private RecyclerView recyclerView;
    private FrameLayout listContainer;
    private LottieAnimationView animView;
    private ConstraintLayout rootView;
    private ConstraintLayout contentView;
    private View topBgView;
    private DeviceAdapter adapter;

    /**
     * Rows from scanNeighbors. The same list instance is given to the adapter and to loadAd, and
     * loadAd may add the ad row at its front.
     */
    private List<DeviceItem> resultItems;

    /**
     * These static accessors let the anonymous animator and ad callbacks reach this activity's
     * private view and adapter fields.
     */
    public static LottieAnimationView getAnimView(WifiDetectActivity activity) {
        return activity.animView;
    }

    public static ConstraintLayout getRootView(WifiDetectActivity activity) {
        return activity.rootView;
    }

    public static ConstraintLayout getContentView(WifiDetectActivity activity) {
        return activity.contentView;
    }

    public static View getTopBgView(WifiDetectActivity activity) {
        return activity.topBgView;
    }

    public static DeviceAdapter getAdapter(WifiDetectActivity activity) {
        return activity.adapter;
    }

    /**
     * Builds the row for this phone from its own IP and MAC plus the Build manufacturer and model.
     * It is flagged local so it can be told apart from scanned neighbours.
     */
    private DeviceItem createLocalDevice() {
        DeviceItem local = new DeviceItem(WifiUtils.getLocalIp(), WifiUtils.getLocalMac());
        local.setVendor(Build.MANUFACTURER);
        local.setModel(Build.MODEL);
        local.setLocal(true);
        return local;
    }

    /**
     * Runs a command on the calling thread, which is the main thread via onCreate, and reads its
     * output. The first line is dropped as a header. Each later line yields an IP, taken as the
     * text before its first space, and a MAC from group 1 of a decoded pattern. A line is skipped
     * if the pattern finds nothing or if its MAC equals a decoded excluded value. Any failure is
     * printed and the rows collected so far are returned, so the result always holds at least the
     * local device.
     */
    private List<DeviceItem> scanNeighbors() {
        List<DeviceItem> result = new ArrayList<DeviceItem>();

        result.add(createLocalDevice());

        Process process = null;
        BufferedReader bufferedReader = null;
        String line;

        try {
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            // waitFor blocks until the process ends, which exitValue requires; exitValue throws if
            // the process is still running.
            process.waitFor();

            // Make sure command is executed.
            if (process.exitValue() != 0) {
                // Thrown only to jump to the catch block. At this point the result holds just the
                // local device.
                throw new Exception(StringDecoder.decode(""));
            }

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Skip the first line of the output.
            bufferedReader.readLine();

            // Loads & Parses data by line.

            while ((line = bufferedReader.readLine()) != null) {
                String ip = line.substring(0, line.indexOf(" "));
                String regExp = StringDecoder.decode("");
                Matcher matcher = Pattern.compile(regExp).matcher(line);

                if (matcher.find()) {
                    String macAddress = matcher.group(1);
                    if (!macAddress.equals(StringDecoder.decode(""))) {
                        // Upper-casing with Locale.US keeps the result independent of the device
                        // locale; for example "aa:bb" becomes "AA:BB".
                        result.add(new DeviceItem(ip, macAddress.toUpperCase(Locale.US)));
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }

        return result;
    }



    /**
     * Counts device rows by taking the adapter size and subtracting one when row 0 carries a
     * native ad, which is where loadAd puts it. For example, 4 rows with an ad at index 0 give 3,
     * and an empty adapter gives 0.
     */
    private int getDeviceCount() {
        int count = adapter.getItemCount();
        if (count > 0) {
            DeviceItem first = adapter.getItem(0);
            if (first.getNativeAd() != null) {
                count--;
            }
        }
        return count;
    }

    /**
     * Requests an ad in advance, binds the views, starts the intro animation, hooks keyboard
     * resizing, fills the list and shows the SSID and device count. resultItems must already be
     * set, so onCreate scans before calling this.
     */
    private void initViews() {

        AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);

        rootView = findViewById(R.id.cl_root_view);
        backButton = findViewById(R.id.back_btn);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        scanningText = findViewById(R.id.tv_scanning);
        recyclerView = findViewById(R.id.m_recycler_view);
        listContainer = findViewById(R.id.fl_list_container);
        animView = findViewById(R.id.lav_wifi_use_anim);
        topBgView = findViewById(R.id.view_top_bg);
        contentView = findViewById(R.id.cl_content_view);

        animView.playAnimation();
        // A repeat count of 1 plays the animation twice in total before onAnimationEnd runs.
        animView.setRepeatCount(1);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getAnimView(WifiDetectActivity.this).setVisibility(View.GONE);
                getRootView(WifiDetectActivity.this).setBackgroundColor(Color.WHITE);
                getContentView(WifiDetectActivity.this).setVisibility(View.VISIBLE);
                getTopBgView(WifiDetectActivity.this).setVisibility(View.VISIBLE);

                AdManager.getInstance()
                        .showAd(WifiDetectActivity.this, new AutoRefreshAdView(
                                        WifiDetectActivity.this),
                                StringDecoder.decode(""), StringDecoder.decode(""));

                PrefStore.getInstance(WifiDetectActivity.this)
                        .put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        // Keyboard visibility changes are routed to updateListMargin so the list container sits
        // above the keyboard.
        SoftKeyboardHelper.register(this, ((visible, keyboardHeight) -> updateListMargin(visible, keyboardHeight)));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DeviceAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(resultItems);

        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        // A decoded substring is removed from the SSID before it is shown.
        wifiNameText.setText(wifiInfo.getSSID().replace(StringDecoder.decode(""), ""));
        scanningText.setText(
                getString(R.string.wifi_detect_scan_finish, getDeviceCount()));

        backButton.setOnClickListener(this::onBackClick);
    }

    private void updateListMargin(boolean visible, int keyboardHeight) {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) listContainer.getLayoutParams();
        // The bottom margin equals the keyboard height while the keyboard is visible and goes back
        // to 0 when it is hidden. setLayoutParams is needed to apply the change.
        layoutParams.bottomMargin = visible ? keyboardHeight : 0;
        listContainer.setLayoutParams(layoutParams);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Loads a native ad only when the NO_RISK policy exists and its condition is met. The express
     * height is the screen width minus the dp_20 dimension in pixels; for example, 1080 - 60 =
     * 1020 at 3x density. If the decoded placement is ready on load, an ad row goes in at index 0
     * of both the given list and the adapter, which keeps the two aligned. Errors are only handed
     * to the base listener.
     */
    public void loadAd(Activity activity, List<DeviceItem> resultItems) {
        RiskConfig.RiskPolicy dashboardPolicy =
                RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK);
        if (dashboardPolicy != null && dashboardPolicy.isConditionMet()) {
            FLAdLoader adLoader = new FLAdLoader.Builder(BoostApplication.getInstance())
                    .setExpressHeight(
                            (int)
                                    (DisplayUtil.getScreenWidth(BoostApplication.getInstance()) - (activity.getResources().getDimension(R.dimen.dp_20))))
                    .setScene(StringDecoder.decode(""))
                    .setSlotId(StringDecoder.decode(""))
                    .build();

            adLoader.setCallback(new FullAdListener() {
                @Override
                public void onError(AdError error) {
                    super.onError(error);
                }

                @Override
                public void onLoaded(boolean ready) {
                    super.onLoaded(ready);
                    if (AdManager.getInstance().isAdReady(StringDecoder.decode(""))) {
                        FunNativeAd nativeAd = FunAdSdk.getAdFactory()
                                .getNativeAd(activity, StringDecoder.decode(""));
                        DeviceItem deviceItem = new DeviceItem();
                        deviceItem.setNativeAd(nativeAd);
                        resultItems.add(0, deviceItem);
                        getAdapter(WifiDetectActivity.this).insert(0, deviceItem);
                    }
                }
            });
            adLoader.loadAd2();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_wifi_detect);

        // The scan runs synchronously and must come before initViews, which hands resultItems to
        // the adapter and counts its rows.
        resultItems = scanNeighbors();

        initViews();
        adaptNavi();

        // Called last, so any ad row is inserted into a list that is already filled.
        loadAd(this, resultItems);
    }

    @Override
    public void onDestroy() {

        // Stops the intro animation if it is still running when the activity is destroyed.
        if (animView != null && animView.isAnimating()) {
            animView.cancelAnimation();
        }

        super.onDestroy();
    }
}
