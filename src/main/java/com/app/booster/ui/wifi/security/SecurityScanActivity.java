/*
 * Runs the Wi-Fi security scan screen. Once the load animation first draws, it starts the scan
 * controller, whose module results come back through ScanProgressListener and ModuleResultTask,
 * while broadcast events carry latency and download figures from the bound speed test service. A
 * lost connection, an unavailable event, a failing module 1 or a finished download all lead to
 * requestResultPage. That method runs once, saves the network name and security state, hands the
 * collected figures to SecurityResultActivity and closes this screen. Static accessors expose
 * private state to the listener classes, and back navigation asks for confirmation before
 * cancelling the scan and tests.
 */
package com.app.booster.ui.wifi.security;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.scene.SceneReceiver;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdManager;
import app.util.AdPlacements;
import app.util.CheckingListView;
import app.util.ConfirmDialogBuilder;
import app.util.ConnectivityChecker;
import app.util.DialogManager;
import app.util.ModuleController;
import app.util.PrefStore;
import app.util.RiskConfig;
import app.util.ScanController;
import app.util.ScanFactory;
import app.util.EntrySource;
import app.util.SecurityState;
import app.util.StringDecoder;
import app.util.WifiScanHelper;

public class SecurityScanActivity extends BaseActivity {
    private View scannerView;
    private View dashboardView;
    private CheckingListView checkingList;
    private ViewGroup modulesView;
    private TextView speedText;
    private TextView unitText;
    public LottieAnimationView loadAnimation;
    private ProcessPoints processPoints1;
    private ProcessPoints processPoints2;

    private Handler uiHandler;
    private BroadcastReceiver networkStateReceiver;

    private ScanController scanner;
    private String networkInfo;
    private ModuleController moduleController;
    /**
     * Set to Safe when the scan flow begins; the shown code later changes it only to Unencrypted
     * or Unavailable, and its key goes to the result page and preferences.
     */
    private SecurityState securityState;
    /**
     * Once-only guard for requestResultPage, because several triggers can fire before finish takes
     * effect.
     */
    private boolean resultRequested;
    /**
     * Kept when the launching intent carries no mode string; otherwise onCreate replaces it, and
     * the result page receives it by name.
     */
    private EntrySource scanMode = EntrySource.OUTER_FUNC;

    /**
     * Null until the service connection reports in, so each use checks for null first.
     */
    public SpeedTestService speedTestService;
    private ServiceConnection speedTestConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // As soon as the binding completes, the latency test starts, which may be after the
            // scan itself has begun.
            speedTestService = ((SpeedTestService.LocalBinder)iBinder).getSpeedTestService();
            if (speedTestService != null) {
                speedTestService.startLatencyTest();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Turns each received action into an event number from 0 to 7 and updates fields and views for
     * it; an action matching none stays at -1 and falls to the default case.
     */
    private BroadcastReceiver scanEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // The action strings are decoded at runtime, so they are matched by hash code first
            int event = -1;
            // A hash match alone could collide, so each case also compares the full string before
            // choosing an event.
            switch (action.hashCode()) {
                case -2033456420:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 6;
                    }
                    break;
                case -1559405323:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 4;
                    }
                    break;
                case -1540995514:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 2;
                    }
                    break;
                case -1082934961:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 5;
                    }
                    break;
                case -876180755:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 3;
                    }
                    break;
                case -802594241:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 0;
                    }
                    break;
                case -135408100:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 1;
                    }
                    break;
                case 1401350216:
                    if (action.equals(StringDecoder.decode(""))) {
                        event = 7;
                    }
                    break;
                default:
                    break;
            }
            switch (event) {
                case 0: {
                    // The risk values are only stored here and forwarded by requestResultPage; a
                    // missing int extra gives 0.
                    riskLevel = intent.getIntExtra(StringDecoder.decode(""), 0);
                    detailText = intent.getStringExtra(StringDecoder.decode(""));
                    summaryText = intent.getStringExtra(StringDecoder.decode(""));
                    break;
                }
                case 1:
                    // Ends the scan as unavailable; repeated events do nothing more because of the
                    // guard in requestResultPage.
                    securityState = SecurityState.Unavailable;
                    requestResultPage();
                    break;
                case 2:
                case 3: {
                    // Interim readings only refresh the dashboard text and are not stored for the
                    // result page.
                    speedText.setText(intent.getStringExtra(StringDecoder.decode("")));
                    unitText.setText(intent.getStringExtra(StringDecoder.decode("")));
                    break;
                }
                case 4: {
                    // The final pair is both shown and kept for the result page, along with its
                    // time; row 6 of the checking list is marked done and the load animation is
                    // swapped and replayed.
                    firstResult = intent.getStringExtra(StringDecoder.decode(""));
                    secondResult = intent.getStringExtra(StringDecoder.decode(""));
                    speedText.setText(firstResult);
                    unitText.setText(secondResult);
                    detectTimeMillis = intent.getLongExtra(StringDecoder.decode(""), 0);

                    checkingList.setResult(6, true);
                    moduleController.showLatencyResult(firstResult, secondResult);
                    processPoints2.startAnimation(600L);
                    loadAnimation.setAnimation(StringDecoder.decode(""));
                    loadAnimation.setImageAssetsFolder(StringDecoder.decode(""));
                    loadAnimation.playAnimation();
                    break;
                }
                case 5: {
                    // A failure marks row 6 failed and leaves firstResult and secondResult
                    // untouched, so they reach the result page as null if no result came first.
                    checkingList.setFailed(6);
                    moduleController.showLatencyError();
                    break;
                }
                case 6: {
                    // The download pair is shown, kept and timed the same way as the latency pair,
                    // with row 7 marked done.
                    firstLabel = intent.getStringExtra(StringDecoder.decode(""));
                    secondLabel = intent.getStringExtra(StringDecoder.decode(""));
                    speedText.setText(firstLabel);
                    unitText.setText(secondLabel);
                    scanTimeMillis = intent.getLongExtra(StringDecoder.decode(""), 0);

                    checkingList.setResult(7, true);
                    moduleController.showDownloadResult(firstLabel, secondLabel);
                    // The result page opens 500 ms later; uiHandler exists by now because onCreate
                    // runs initNetworkMonitoring before registering this receiver.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestResultPage();
                        }
                    }, 500);
                    break;
                }
                case 7: {
                    // A download failure only marks row 7 and does not open the result page by
                    // itself.
                    checkingList.setFailed(7);
                    moduleController.showDownloadError();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Filled by broadcast events and read by requestResultPage; each keeps its default, 0 or null,
     * if its event never arrived.
     */
    private long detectTimeMillis;
    private long scanTimeMillis;
    private String firstResult;
    private String secondResult;
    private String firstLabel;
    private String secondLabel;
    private int riskLevel;
    private String detailText;
    private String summaryText;

    public static final String EXTRA_KEY_FRAME = StringDecoder.decode("");

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only opens the confirmation dialog.
        showExitHintDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_security_scan);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this::onBackClicked);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.network_detect);

        Intent intent = getIntent();
        if (intent != null) {
            // An absent or empty mode keeps the default, but any other string must name an
            // EntrySource constant, or valueOf throws IllegalArgumentException.
            String mode = intent.getStringExtra(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(mode)) {
                scanMode = EntrySource.valueOf(mode);
            }
        }

        Intent service = new Intent(this, SpeedTestService.class);
        bindService(service, speedTestConnection, Context.BIND_AUTO_CREATE);
        // initViews must run first, because initNetworkMonitoring may call requestResultPage at
        // once, and that method reads modulesView.
        initViews();
        initNetworkMonitoring();

        // The pending flag is cleared before sending, so one set flag produces one scene
        // broadcast.
        if (WifiScanHelper.isSceneBroadcastPending(BoostApplication.getInstance())) {
            WifiScanHelper.setSceneBroadcastPending(this, false);
            Intent sceneIntent = new Intent(this, SceneReceiver.class);
            sceneIntent.setAction(StringDecoder.decode(""));
            sceneIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            sendBroadcast(sceneIntent);
        }
        // The result ad is preloaded only when the organ config is off and the result-level
        // placement is enabled.
        if (!BoostApplication.shouldUseOrganConfig() && RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL).enabled) {
            AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        // From API 33 on, the not-exported flag limits delivery to broadcasts from this app and
        // the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanEventReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // onCreate registers both receivers and the binding unconditionally, so each is released
        // here; the scanner is null when there was no connection at start.
        unregisterReceiver(networkStateReceiver);
        unregisterReceiver(scanEventReceiver);
        unbindService(speedTestConnection);
        if (scanner != null) {
            scanner.cancel();
        }
        super.onDestroy();
    }

    private void initNetworkMonitoring() {
        AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
        // The network name is captured once here and saved later with the result.
        networkInfo = ConnectivityChecker.getNetworkName(this);

        this.networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast matching the filter rechecks connectivity, and only a lost
                // connection ends the scan, as Unavailable.
                if (!ConnectivityChecker.isConnected(context)) {
                    securityState = SecurityState.Unavailable;
                    requestResultPage();
                }
            }
        };
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        registerReceiver(networkStateReceiver, filter);

        uiHandler = new Handler();

        // Without a connection no scanner is created, and the result page is requested straight
        // away as Unavailable.
        if (ConnectivityChecker.isConnected(this)) {
            this.scanner = ScanFactory.create(ConnectivityChecker.getCurrentNetwork(this));
        } else {
            securityState = SecurityState.Unavailable;
            requestResultPage();
        }
    }

    private void initViews() {
        scannerView = findViewById(R.id.scanner);
        dashboardView = findViewById(R.id.dashboard);
        speedText = dashboardView.findViewById(R.id.speed);
        unitText = dashboardView.findViewById(R.id.unit);
        checkingList = new CheckingListView(findViewById(R.id.checking_list));

        modulesView = findViewById(R.id.modules);
        moduleController = new ModuleController(modulesView);
        modulesView.setTransitionName(StringDecoder.decode(""));
        modulesView.setTransitionGroup(true);

        processPoints1 = findViewById(R.id.process_points1);
        processPoints2 = findViewById(R.id.process_points2);

        loadAnimation = findViewById(R.id.lav_load);

        // Scanning waits until the load animation is about to draw for the first time; the
        // listener removes itself so the flow starts once, and returning true lets that draw go
        // ahead.
        ViewTreeObserver viewTreeObserver = loadAnimation.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadAnimation.getViewTreeObserver().removeOnPreDrawListener(this);
                startScanFlow();
                return true;
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void exitScan() {
        // Exiting stops both the scan and any running speed tests before the preference write and
        // finish.
        scanner.cancel();
        if(speedTestService != null) {
            speedTestService.cancelTests();
        }
        PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));
        finish();
    }

    private void startScanFlow() {
        LottieAnimationView lavDetect = findViewById(R.id.lav_detect);
        lavDetect.playAnimation();
        // The state starts as Safe so that module results and broadcast events can only downgrade
        // it from there.
        securityState = SecurityState.Safe;
        startScanning();
        // The progress length grows with the module count at 500 per module plus 500, so 4 modules
        // give 2500.
        moduleController.startProgress(scanner.getModuleCount() * 500 + 500);
    }

    private void startScanning() {
        // The listener is set before start, and its constructor reads the module count from this
        // scanner.
        scanner.setListener(new ScanProgressListener(this));
        scanner.start();
    }

    private void requestResultPage() {
        if (resultRequested) return;
        resultRequested = true;

        // Only the vertical window offset, modulesPos[1], is passed on to the result page below.
        int[] modulesPos = new int[2];
        modulesView.getLocationInWindow(modulesPos);
        // A JSON failure only skips the saved summary; the intent below is still built and sent.
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(""), networkInfo);
            data.put(StringDecoder.decode(""), securityState.key);
            PrefStore.getInstance(this).put(StringDecoder.decode(""), data.toString());
        } catch (JSONException ignore) {
        }
        Intent intent = new Intent(this, SecurityResultActivity.class);
        intent.putExtra(StringDecoder.decode(""), securityState.key);
        intent.putExtra(StringDecoder.decode(""), firstResult);
        intent.putExtra(StringDecoder.decode(""), firstLabel);
        intent.putExtra(StringDecoder.decode(""), secondResult);
        intent.putExtra(StringDecoder.decode(""), secondLabel);
        intent.putExtra(StringDecoder.decode(""), modulesPos[1]);
        intent.putExtra(StringDecoder.decode(""), detectTimeMillis);
        intent.putExtra(StringDecoder.decode(""), scanTimeMillis);
        intent.putExtra(StringDecoder.decode(""), scanMode.name());
        intent.putExtra(StringDecoder.decode(""), riskLevel);
        intent.putExtra(StringDecoder.decode(""), detailText);
        intent.putExtra(StringDecoder.decode(""), summaryText);
        findViewById(R.id.rootViewGroup);
        // The result page replaces this screen, which finishes right after starting it.
        startActivity(intent);
        finish();
    }

    // Static accessors to this activity's state, used by the scan listener classes
    public static SecurityState setSecurityState(SecurityScanActivity activity, SecurityState state) {
        // Setters return the value they store, so a call can stand inside an expression.
        activity.securityState = state;
        return state;
    }

    public static void showResultPage(SecurityScanActivity activity) {
        // Passes through the same once-only guard as every other trigger.
        activity.requestResultPage();
    }

    public static TextView getSpeedText(SecurityScanActivity activity) {
        return activity.speedText;
    }

    public static TextView getUnitText(SecurityScanActivity activity) {
        return activity.unitText;
    }

    public static String getFirstResult(SecurityScanActivity activity) {
        return activity.firstResult;
    }

    public static String setFirstResult(SecurityScanActivity activity, String value) {
        activity.firstResult = value;
        return value;
    }

    public static String getSecondResult(SecurityScanActivity activity) {
        return activity.secondResult;
    }

    public static String setSecondResult(SecurityScanActivity activity, String value) {
        activity.secondResult = value;
        return value;
    }

    public static long setDetectTimeMillis(SecurityScanActivity activity, long value) {
        activity.detectTimeMillis = value;
        return value;
    }

    public static int setRiskLevel(SecurityScanActivity activity, int value) {
        activity.riskLevel = value;
        return value;
    }

    public static CheckingListView getCheckingList(SecurityScanActivity activity) {
        return activity.checkingList;
    }

    public static String setDetailText(SecurityScanActivity activity, String value) {
        activity.detailText = value;
        return value;
    }

    public static ModuleController getModuleController(SecurityScanActivity activity) {
        return activity.moduleController;
    }

    public static ProcessPoints getProcessPoints2(SecurityScanActivity activity) {
        return activity.processPoints2;
    }

    public static String getFirstLabel(SecurityScanActivity activity) {
        return activity.firstLabel;
    }

    public static String setFirstLabel(SecurityScanActivity activity, String value) {
        activity.firstLabel = value;
        return value;
    }

    public static String getSecondLabel(SecurityScanActivity activity) {
        return activity.secondLabel;
    }

    public static String setSecondLabel(SecurityScanActivity activity, String value) {
        activity.secondLabel = value;
        return value;
    }

    public static long setScanTimeMillis(SecurityScanActivity activity, long value) {
        activity.scanTimeMillis = value;
        return value;
    }

    public static Handler getUiHandler(SecurityScanActivity activity) {
        return activity.uiHandler;
    }

    public static void runScanFlow(SecurityScanActivity activity) {
        activity.startScanFlow();
    }

    public static ScanController getScanner(SecurityScanActivity activity) {
        return activity.scanner;
    }

    public static ProcessPoints getProcessPoints1(SecurityScanActivity activity) {
        return activity.processPoints1;
    }

    public static View getScannerView(SecurityScanActivity activity) {
        return activity.scannerView;
    }

    public static String setSummaryText(SecurityScanActivity activity, String value) {
        activity.summaryText = value;
        return value;
    }

    public static View getDashboardView(SecurityScanActivity activity) {
        return activity.dashboardView;
    }

    public static SecurityState getSecurityState(SecurityScanActivity activity) {
        return activity.securityState;
    }

    public void showExitHintDialog() {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        builder.setActivity(this);
        builder.setTitle(this.getResources().getString(R.string.exit_hint_title));
        builder.setMessage(this.getResources().getString(R.string.exit_hint_desc));
        builder.setPositiveText(this.getResources().getString(R.string.exit_hint_stop));
        builder.setCancelText(this.getResources().getString(R.string.exit_hint_goon));
        // Confirming runs exitScan; cancelling has no callback and leaves the scan untouched.
        builder.setOnConfirm(() -> exitScan());
        builder.setOnCancel(null);
        DialogManager.getInstance(this).create(builder).show();
    }

}
