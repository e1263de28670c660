/*
 * Runs a Wi-Fi speed test screen that drives a bound SpeedTestService, shows its progress and then
 * hands the results to SecurityResultActivity. onCreate binds the service, builds the views,
 * checks connectivity and registers two receivers: one for connectivity loss and one for the
 * service's latency, download and upload broadcasts. Download starts from a delayed post once the
 * service is bound, upload completion schedules the result page, and any loss of connectivity
 * jumps to it early. The result page can be reached from several paths, so a flag makes sure it
 * opens only once. Backing out goes through a confirm dialog that cancels the tests and finishes.
 */
package com.app.booster.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ui.wifi.security.SecurityResultActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.scene.SceneReceiver;
import com.app.booster.ui.wifi.security.ProcessPoints;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdManager;
import app.util.AdPlacements;
import app.util.CheckingListController;
import app.util.ConfirmDialogBuilder;
import app.util.ConnectivityChecker;
import app.util.DialogManager;
import app.util.EntrySource;
import app.util.ModulesController;
import app.util.NetworkState;
import app.util.PrefStore;
import app.util.RiskConfig;
import app.util.SpeedTestTask;
import app.util.StringDecoder;
import app.util.TestFactory;
import app.util.WifiScanUtils;

public class WifiSpeedTestActivity extends BaseActivity {

    /**
     * Defaults to OUTER_FUNC unless the launch intent carries a source name, and is passed on by
     * name to the result page.
     */
    private EntrySource entrySource = EntrySource.OUTER_FUNC;

    private View dashboardView;
    private ViewGroup modulesView;
    private TextView speedText, unitText;
    private CheckingListController checkingList;
    private ModulesController modulesController;
    private ProcessPoints processPoints1, processPoints2;
    public LottieAnimationView loadingView;

    private BroadcastReceiver networkReceiver;

    /**
     * Set to Safe in initViews and switched to Unavailable on any connectivity loss; its key is
     * saved with the SSID when the result page opens.
     */
    private NetworkState networkState;
    /**
     * Once-only guard for openResultPage, which the connectivity receiver, the failure broadcast,
     * the upload-finished delay and initNetwork can all call.
     */
    private boolean resultShown;
    private String ssid;
    /**
     * Filled only by the finished broadcasts, so these stay null, and the durations stay 0, if the
     * result page opens before a phase ends.
     */
    private String downloadSpeed, downloadUnit;
    private String uploadSpeed, uploadUnit;
    private long downloadDuration, uploadDuration;
    private String serverInfo;
    private String latencyText;
    private int pingMs;

    private Handler uiHandler;
    private SpeedTestTask speedTask;
    /**
     * Null until onServiceConnected runs, which happens after onCreate has returned.
     */
    public SpeedTestService speedTestService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works because the service is bound locally in the same process and
            // returns its LocalBinder.
            speedTestService = ((SpeedTestService.LocalBinder) service).getSpeedTestService();
            if (speedTestService != null) {
                // Latency testing starts as soon as the binding connects, independent of the
                // delayed download start.
                speedTestService.startLatencyTest();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the user has to confirm in the exit dialog.
        showExitHintDialog();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wifi_speed_test);


        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));

        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));
        ((TextView) findViewById(R.id.title_text)).setText(R.string.network_test);

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // The extra must hold the exact name of an EntrySource constant, because Enum.valueOf
            // throws IllegalArgumentException for any other non-empty string.
            String source = launchIntent.getStringExtra(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(source)) {
                entrySource = EntrySource.valueOf(source);
            }
        }

        Intent serviceIntent = new Intent(this, SpeedTestService.class);
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later on
        // the main thread.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // initViews must run before initNetwork: it sets networkState to Safe, and initNetwork may
        // then downgrade it to Unavailable when there is no connection.
        initViews();

        initNetwork();

        // When scanning is enabled it is switched off and an explicit broadcast is sent to
        // SceneReceiver.
        if (WifiScanUtils.isScanEnabled(BoostApplication.getInstance())) {
            WifiScanUtils.setScanEnabled(this, false);
            Intent intent = new Intent(this, SceneReceiver.class);
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            sendBroadcast(intent);
        }

        if (!BoostApplication.shouldUseOrganConfig()) {
            // The result ad is preloaded only when organic config is off and the level config for
            // WIFI_RESULT_LEVEL is enabled.
            if (RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL).enabled) {
                AdManager.getInstance().loadAdQuiet(this,
                        StringDecoder.decode(""), null
                        , StringDecoder.decode(""), true);
            }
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
        // Registered within onCreate, before the posted service connection can start the latency
        // test, so no early service broadcast is missed.
        registerReceiver(actionReceiver, filter);

    }

    private void initNetwork() {

        AdManager.getInstance().loadAdQuiet(this,
                StringDecoder.decode(""),
                null, StringDecoder.decode(""), true);

        // The SSID is read once at start and saved with the network state on the result page.
        ssid = ConnectivityChecker.getWifiName(this);

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only loss of connectivity is acted on; broadcasts that report a connection are
                // ignored.
                if (!ConnectivityChecker.isConnected(context)) {
                    networkState = NetworkState.Unavailable;
                    openResultPage();
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(StringDecoder.decode("")));

        // Created on the main thread, so the delayed result-page post runs on the UI thread.
        uiHandler = new Handler();

        if (ConnectivityChecker.isConnected(this)) {
            // speedTask is only created when connected, so it stays null on the disconnected path.
            speedTask = TestFactory.create(ConnectivityChecker.getGatewayAddress(this));
        } else {
            networkState = NetworkState.Unavailable;
            // Without a connection the result page opens at once, with every speed field still
            // null.
            openResultPage();
        }

    }

    private void initViews() {

        dashboardView = findViewById(R.id.dashboard);
        speedText = dashboardView.findViewById(R.id.speed);
        unitText = dashboardView.findViewById(R.id.unit);

        checkingList = new CheckingListController(findViewById(R.id.checking_list));

        modulesView = findViewById(R.id.modules);
        modulesController = new ModulesController(modulesView);
        // The transition name and group make the modules container animate as a single unit.
        modulesView.setTransitionName(StringDecoder.decode(""));
        modulesView.setTransitionGroup(true);

        processPoints1 = findViewById(R.id.process_points1);
        processPoints2 = findViewById(R.id.process_points2);
        loadingView = findViewById(R.id.lav_load);
        // The 600 ms delay gives the binding time to connect; if it has not, startSpeedTest does
        // nothing and the download is not started from here.
        new Handler().postDelayed(() -> {
            startSpeedTest();
        }, 600);
        networkState = NetworkState.Safe;
        loadingView.playAnimation();
        // The first progress animation starts here, and the second one starts when the download
        // finishes.
        processPoints1.startAnimation(600);
        dashboardView.setVisibility(View.VISIBLE);
        modulesController.setNetworkState(networkState);
    }


    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; otherwise only the eight registered actions arrive, and
            // unmatched ones fall to default.
            if (intent == null) return;
            String action = intent.getAction();
            // Actions are matched by hash first, then confirmed with equals
            switch (action.hashCode()) {
                case -802594241:
                    if (action.equals(StringDecoder.decode(""))) {
                        // Ping defaults to 0 when the extra is missing; these three values are
                        // only forwarded to the result page.
                        pingMs = intent.getIntExtra(StringDecoder.decode(""), 0);
                        latencyText = intent.getStringExtra(StringDecoder.decode(""));
                        serverInfo = intent.getStringExtra(StringDecoder.decode(""));
                    }
                    break;
                case -135408100:
                    if (action.equals(StringDecoder.decode(""))) {
                        // A failure broadcast from the service ends the test the same way as a
                        // lost connection.
                        networkState = NetworkState.Unavailable;
                        openResultPage();
                    }
                    break;
                case -1540995514:
                    if (action.equals(StringDecoder.decode(""))) {
                        // In-progress speed readings only update the dashboard and are not stored.
                        speedText.setText(intent.getStringExtra(StringDecoder.decode("")));
                        unitText.setText(intent.getStringExtra(StringDecoder.decode("")));
                    }
                    break;
                case -876180755:
                    if (action.equals(StringDecoder.decode(""))) {
                        speedText.setText(intent.getStringExtra(StringDecoder.decode("")));
                        unitText.setText(intent.getStringExtra(StringDecoder.decode("")));
                    }
                    break;
                case -1559405323:
                    if (action.equals(StringDecoder.decode(""))) {
                        // A finished download stores speed, unit and duration, marks checklist row
                        // 6 done, starts the second progress animation and switches the Lottie
                        // view to another animation file and image folder.
                        downloadSpeed = intent.getStringExtra(StringDecoder.decode(""));
                        downloadUnit = intent.getStringExtra(StringDecoder.decode(""));
                        speedText.setText(downloadSpeed);
                        unitText.setText(downloadUnit);
                        downloadDuration = intent.getLongExtra(StringDecoder.decode(""), 0);
                        checkingList.setItemDone(6, true);
                        modulesController.showDownloadResult(downloadSpeed, downloadUnit);
                        processPoints2.startAnimation(600);
                        loadingView.setAnimation(StringDecoder.decode(""));
                        loadingView.setImageAssetsFolder(StringDecoder.decode(""));
                        loadingView.playAnimation();
                    }
                    break;
                case -1082934961:
                    if (action.equals(StringDecoder.decode(""))) {
                        // Row 6 of the checklist is the download step, started when the service
                        // reports the download began.
                        checkingList.startItem(6);
                        modulesController.onDownloadStarted();
                    }
                    break;
                case -2033456420:
                    if (action.equals(StringDecoder.decode(""))) {
                        // A finished upload stores its values and marks row 7 done; the result
                        // page opens 500 ms later so the final reading stays visible briefly.
                        uploadSpeed = intent.getStringExtra(StringDecoder.decode(""));
                        uploadUnit = intent.getStringExtra(StringDecoder.decode(""));
                        speedText.setText(uploadSpeed);
                        unitText.setText(uploadUnit);
                        uploadDuration = intent.getLongExtra(StringDecoder.decode(""), 0);
                        checkingList.setItemDone(7, true);
                        modulesController.showUploadResult(uploadSpeed, uploadUnit);
                        uiHandler.postDelayed(() -> {
                            openResultPage();
                        }, 500);
                    }
                    break;
                case 1401350216:
                    if (action.equals(StringDecoder.decode(""))) {
                        // Row 7 of the checklist is the upload step.
                        checkingList.startItem(7);
                        modulesController.onUploadStarted();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startSpeedTest() {
        // Does nothing when the binding has not connected yet.
        if (speedTestService != null) {
            speedTestService.startDownload();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void cancelAndExit() {
        // Stops the local task and the service's tests before a preference value is written and
        // the screen closes.
        speedTask.cancel();
        if (speedTestService != null) {
            speedTestService.cancelTests();
        }

        PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));

        // finish leads to onDestroy, which unregisters both receivers.
        finish();
    }


    private void openResultPage() {
        if (resultShown) return;
        resultShown = true;

        int[] locations = new int[2];
        View modules = findViewById(R.id.modules);
        // getLocationInWindow fills x at index 0 and y at index 1; only the y offset of the
        // modules view is forwarded.
        modules.getLocationInWindow(locations);

        try {
            JSONObject jsonObject = new JSONObject();
            // A JSONException is swallowed, so the result page still opens even when saving the
            // state fails.
            jsonObject.put(StringDecoder.decode(""), ssid);
            jsonObject.put(StringDecoder.decode(""), networkState.key);
            PrefStore.getInstance(this).put(StringDecoder.decode(""), jsonObject.toString());
        } catch (JSONException ignored) {

        }

        Intent intent = new Intent(this, SecurityResultActivity.class);
        // Any phase that did not finish passes null strings and zero durations here.
        intent.putExtra(StringDecoder.decode(""), downloadSpeed);
        intent.putExtra(StringDecoder.decode(""), uploadSpeed);
        intent.putExtra(StringDecoder.decode(""), downloadUnit);
        intent.putExtra(StringDecoder.decode(""), uploadUnit);
        intent.putExtra(StringDecoder.decode(""), locations[1]);
        intent.putExtra(StringDecoder.decode(""), downloadDuration);
        intent.putExtra(StringDecoder.decode(""), uploadDuration);
        intent.putExtra(StringDecoder.decode(""), entrySource.name());
        intent.putExtra(StringDecoder.decode(""), pingMs);
        intent.putExtra(StringDecoder.decode(""), latencyText);
        intent.putExtra(StringDecoder.decode(""), serverInfo);

        startActivity(intent);
        // Finishing means back from the result page does not return to this test.
        finish();
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate, so each is unregistered here on every path.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(actionReceiver);
        // Null-checked because speedTask is never created when the device was offline at start.
        if (speedTask != null) speedTask.cancel();
        super.onDestroy();
    }

    public void showExitHintDialog() {

        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        builder.setContext(this);
        builder.setTitle(getResources().getString(R.string.exit_hint_title));
        builder.setMessage(getResources().getString(R.string.exit_hint_desc));
        builder.setPositiveText(getResources().getString(R.string.exit_hint_stop));
        builder.setCancelText(getResources().getString(R.string.exit_hint_goon));
        // Confirming cancels the tests and exits; no cancel callback is set, so choosing to
        // continue takes no action here.
        builder.setOnConfirm(() -> cancelAndExit());
        builder.setOnCancel(null);

        DialogManager manager = DialogManager.getInstance(this);
        manager.create(builder).show();

    }
}
