/*
 * Runs the home screen, which shows the current connection (Wi-Fi name, carrier name plus a
 * generation label, or none), lists nearby Wi-Fi networks built from scan results, and sends
 * button taps to other screens or a speed test. onLazyInit binds the views, registers a one-action
 * network receiver and builds the list. onUserVisible registers a three-action Wi-Fi receiver,
 * which onPause removes again; its callbacks rebuild wifiItems and move the matched entry to the
 * top. Tapping an entry shows a connecting dialog, may request an ad, and starts a three-second
 * timer. When the timer fires, or the ad closes first, that dialog is swapped for a failure
 * dialog, and only its button calls connectWifi.
 */
package com.app.booster.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.ZYWFPingFuncActivity;
import com.app.booster.ui.wifi.detect.WifiDetectActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.ui.wifi.connect.WifiBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.WifiConnectDialog;
import app.util.DisplayUtil;
import app.util.WifiListAdapter;
import app.util.AdPlacements;
import app.util.WifiUtils;
import app.util.RiskConfig;
import app.util.AdLoadListener;
import app.util.ConnectivityChecker;
import app.util.AdManager;
import app.util.ClickDebouncer;
import app.util.EventTracker;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import app.util.EntrySource;
import app.util.AppPreferences;
import app.util.PermissionUtils;
import io.reactivex.Observable;
import app.util.CollectionUtils;
import io.reactivex.disposables.Disposable;
import app.util.NetworkState;
import app.util.StringLookup;
import app.util.WifiItem;
import app.util.AnalyticsManager;

public class HomeFragment extends BaseLazyFragment implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * These status strings are written into WifiItem state by refreshScanResults and
     * markConnected, and compared with equals in connectWifi, so the three values must stay
     * distinct.
     */
    public static final String STATUS_CONNECTED = StringLookup.decode("");
    public static final String STATUS_CONNECTING = StringLookup.decode("");
    public static final String STATUS_DISCONNECTED = StringLookup.decode("");
    /**
     * onUserVisible compares this with the text of netNameText to decide whether the Wi-Fi name
     * still needs to be filled in.
     */
    public static final String PLACEHOLDER_NET_NAME = StringLookup.decode("");

    private static final int REQUEST_CODE_LOCATION = 0;
    private View rootView = null;
    private View statusView;
    private LinearLayout networkTestLayout;
    private WifiBroadcastReceiver wifiReceiver;
    private BroadcastReceiver networkReceiver;
    /**
     * Holds the last list read by refreshScanResults; while it is null or empty,
     * onWifiStateChanged starts a fresh scan before reading.
     */
    private List<ScanResult> scanResults;

    private ImageView networkStatusIcon;
    private TextView netConnectedText;
    private TextView netNameText;

    private ConstraintLayout networkStatusBlock;
    private ConstraintLayout noNetworkLayout;
    private ConstraintLayout nearbyNoWifiLayout;

    private ConstraintLayout noLocationLayout;
    private ConstraintLayout groupNoNetwork;

    private LinearLayout selfWifiLayout;
    private LinearLayout pingWifiLayout;

    private TextView nearbyWifiTitle;
    private RecyclerView nearbyWifiList;
    private WifiListAdapter adapter;
    /**
     * Holds the mobile-data warning, which is built once and shown again while hidden;
     * updateNetworkStatus dismisses it when Wi-Fi connects or no network is found.
     */
    private Dialog consumeDialog;
    private TextView wifiTestView;

    private TextView openNetText;
    private AlertDialog connectingDialog;
    /**
     * Holds the three-second timer subscription from onItemClick; AdCallback.onAdClose checks and
     * disposes it, and so does onDestroyView.
     */
    private Disposable scanDisposable;
    /**
     * selectedItem and selectedPosition are set on each list tap and read later by the failure
     * dialog, from either onDelayedConnect or AdCallback.onAdClose.
     */
    private WifiItem selectedItem;
    private int selectedPosition;
    /**
     * Set by handleIntentExtra when the launch intent asks for a test while on mobile data;
     * startSpeedTest clears it and adds a boolean extra only if Wi-Fi is connected by then.
     */
    private boolean pendingSpeedTest = false;
    /**
     * Computed once in checkPermissionsAndLoad; setupList uses it to decide whether to read scan
     * results straight away.
     */
    private boolean hasLocationPermission;

    /**
     * checkPermissions requires all three of these to be granted; isLocationReady and
     * checkPermissionsAndLoad both use this set.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode("")
    };

    private static final String[] WIFI_PERMISSIONS = {
            StringLookup.decode(""),
            StringLookup.decode("")
    };

    /**
     * Passed to AdManager from onItemClick so that ad events can reach this fragment.
     */
    private AdCallback adCallback = new AdCallback(this);

    /**
     * The WeakReference does not stop the fragment from being collected while an ad request is
     * pending, so each callback that needs the fragment first checks get() for null.
     */
    public static class AdCallback implements AdLoadListener {
        private final WeakReference<HomeFragment> fragmentRef;

        public AdCallback(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdLoaded() {
            HomeFragment fragment = fragmentRef.get();
            // requireContext throws when the fragment is not added, so a detached fragment skips
            // showing the ad.
            if (fragment == null || !fragment.isAdded()) return;
            AdManager.getInstance().showAd(fragment.requireContext(), null, StringLookup.decode(""), StringLookup.decode(""));
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
            AdLoadListener.super.onAdClick();
        }

        @Override
        public void onAdError(String error) {
            AdLoadListener.super.onAdError(error);
        }

        @Override
        public void onAdClose() {
            HomeFragment fragment = fragmentRef.get();
            // the timer already ended the attempt and showed its failure
            if (fragment == null || fragment.scanDisposable.isDisposed()) return;
            // Stopping the timer here means onDelayedConnect cannot open a second failure dialog
            // for the same tap.
            fragment.scanDisposable.dispose();
            fragment.connectingDialog.dismiss();
            fragment.showConnectFailedDialog(fragment.selectedItem, fragment.selectedPosition);
        }
    }

    /**
     * Passed to WifiListAdapter in setupList; the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    public List<WifiItem> wifiItems = new ArrayList<>();
    /**
     * Fetched lazily by startWifiScan from the application context.
     */
    private WifiManager wifiManager;
    /**
     * Starts at 0; set to 1 on a CONNECTED broadcast and to 2 on a CONNECTING one. markConnected
     * maps 1 to STATUS_CONNECTED and any other value to STATUS_CONNECTING, and onScanComplete
     * reuses the last value.
     */
    private int connectState = 0;

    /**
     * Looks up views in the fragment view and makes this fragment the click listener for eight of
     * them; onClick tells them apart by id.
     */
    private void bindViews(View view) {
        ImageView menuButton = view.findViewById(R.id.drawer_menu);
        menuButton.setOnClickListener(this);

        LinearLayout cpuCoolButton = view.findViewById(R.id.cpu_cool);
        cpuCoolButton.setOnClickListener(this);

        networkStatusIcon = view.findViewById(R.id.iv_net_status);
        netConnectedText = view.findViewById(R.id.tv_net_connected);
        netNameText = view.findViewById(R.id.tv_net_name);
        openNetText = view.findViewById(R.id.tv_open_net);
        openNetText.setOnClickListener(this);

        networkStatusBlock = view.findViewById(R.id.network_status_block_include);
        nearbyWifiTitle = view.findViewById(R.id.nearby_wifi_tv);
        nearbyWifiList = view.findViewById(R.id.nearby_wifi_list);
        // With nested scrolling off, the list does not start nested scrolls of its own inside the
        // page.
        nearbyWifiList.setNestedScrollingEnabled(false);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        groupNoNetwork = view.findViewById(R.id.group_no_network);
        nearbyNoWifiLayout = view.findViewById(R.id.nearby_no_wifi_layout);
        noLocationLayout = view.findViewById(R.id.layout_no_location);
        noLocationLayout.setOnClickListener(this);

        wifiTestView = view.findViewById(R.id.wifi_test);
        wifiTestView.setOnClickListener(this);

        selfWifiLayout = view.findViewById(R.id.self_wifi);
        selfWifiLayout.setOnClickListener(this);

        pingWifiLayout = view.findViewById(R.id.ping_wifi);
        pingWifiLayout.setOnClickListener(this);

        // The menu button shows only when NetworkState.getType() is 0, or when it is 2 with a sub
        // type of 0; any other pair hides it.
        if (NetworkState.getType() == 0L ||
                (NetworkState.getType() == 2L && NetworkState.getSubType() == 0L)) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }

        networkTestLayout = view.findViewById(R.id.ll_network_test);
        networkTestLayout.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it uses nearbyWifiList, and after hasLocationPermission is
     * set. Without Wi-Fi enabled or the permission, the list stays empty until a Wi-Fi broadcast
     * refreshes it.
     */
    private void setupList() {
        adapter = new WifiListAdapter(getContext(), wifiItems);
        nearbyWifiList.setLayoutManager(new LinearLayoutManager(getContext()));
        nearbyWifiList.setAdapter(adapter);
        if (WifiUtils.isWifiEnabled(getContext()) && hasLocationPermission) {
            refreshScanResults();
        }
        // Only the position is forwarded as meaningful; onItemClick reads the entry again from
        // wifiItems.
        adapter.setOnItemClickListener((view, position, item) -> {
            onItemClick(view, position, item);
        });
    }

    /**
     * Returns false at the first permission not granted and true only when every one is granted;
     * an empty array yields true.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkPermissionsAndLoad() {
        hasLocationPermission = checkPermissions(LOCATION_PERMISSIONS);
        setupList();
    }

    /**
     * Requests the three location permissions under REQUEST_CODE_LOCATION.
     */
    private void requestLocationPermissions() {
        ActivityCompat.requestPermissions(getActivity(), LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
    }

    /**
     * position must be a valid index into the current wifiItems, because the entry is taken from
     * the list, not from the item argument.
     */
    private void onItemClick(View view, int position, Object item) {
        selectedItem = wifiItems.get(position);
        selectedPosition = position;
        showConnectingDialog(selectedItem.getSsid());
        // The ad is requested only when a policy exists for AUTO_DETECT and it is enabled; the
        // timer below starts either way.
        RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.AUTO_DETECT);
        if (config != null && config.isEnabled()) {
            AdManager.getInstance().loadAdAndRefresh(requireContext(), StringLookup.decode(""), null,
                    true, StringLookup.decode(""), adCallback);
        }
        // after a fixed delay the attempt is treated as failed
        scanDisposable = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long data) -> {
                    // observeOn delivers the tick on the main thread, so onDelayedConnect can
                    // touch dialogs; errors go to Functions.emptyConsumer and are dropped.
                    onDelayedConnect(position, data);
                }, Functions.emptyConsumer());
    }

    /**
     * The emitted value is ignored; the failure dialog uses the selectedItem stored by the latest
     * tap.
     */
    private void onDelayedConnect(int position, Long data) throws Exception {
        connectingDialog.dismiss();
        showConnectFailedDialog(selectedItem, position);
    }

    /**
     * Each call replaces connectingDialog, and both onDelayedConnect and onAdClose dismiss
     * whichever dialog is stored there.
     */
    private void showConnectingDialog(String ssid) {
        View contentView = LayoutInflater.from(requireContext()).inflate(
                R.layout.layout_wifi_connecting, null, false);
        TextView connectingText = contentView.findViewById(R.id.tv_connecting_wifi_name);
        connectingText.setText(ssid);
        connectingDialog = new AlertDialog.Builder(requireContext()).setView(contentView).show();
    }

    /**
     * Builds a new failure dialog each time; its password button connects and then closes it, and
     * its close icon only dismisses it.
     */
    private void showConnectFailedDialog(WifiItem item, int position) {
        View contentView = LayoutInflater.from(requireContext()).inflate(
                R.layout.layout_wifi_connect_failed, null, false);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(contentView).show();
        contentView.findViewById(R.id.tv_wifi_connect_by_pwd).setOnClickListener(
                view -> onPasswordClick(item, position, dialog, view));
        contentView.findViewById(R.id.iv_dialog_close).setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * The connect attempt comes before the dismiss, so connectWifi still runs with the item and
     * position the dialog captured.
     */
    private void onPasswordClick(WifiItem item, int position, AlertDialog dialog, View view) {
        connectWifi(item, position);
        dialog.dismiss();
    }

    /**
     * Only starts a scan; the results are read later by refreshScanResults.
     */
    private void startWifiScan() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) getContext().getApplicationContext().
                    getSystemService(StringLookup.decode(""));
        }
        wifiManager.startScan();
    }

    /**
     * Each call builds a new WifiConnectDialog, which starts out not showing, so show() runs every
     * time.
     */
    private void showPasswordDialog(WifiItem item) {

        Dialog wifiConnectDialog = new WifiConnectDialog(
                getContext(),
                R.style.dialog_wifi_connect,
                item.getSsid(),
                item.getCapabilities()
        );
        if (!wifiConnectDialog.isShowing()) {
            wifiConnectDialog.show();
        }
    }

    /**
     * Logs the network type as JSON, then runs the test at once on Wi-Fi. On mobile data it runs
     * the test at once if the saved flag is set, or asks first through a warning dialog. With
     * neither connected, only the event is logged.
     */
    private void onNetworkTestClick() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(StringLookup.decode(""), ConnectivityChecker.getNetworkType(getActivity()));
        } catch (JSONException e) {
            // ignore
        }
        AnalyticsManager.getInstance(getActivity()).logEvent(StringLookup.decode(""), object == null ? "" : object.toString());
        if (ConnectivityChecker.isWifiConnected(BoostApplication.getInstance())) {
            startSpeedTest();
        } else if (ConnectivityChecker.isMobileConnected(BoostApplication.getInstance())) {
            if (AppPreferences.isNotifyEnabled(getActivity())) {
                startSpeedTest();
            } else {
                View contentView = getLayoutInflater().inflate(
                        R.layout.layout_consume_data_dialog, null);
                // The checkbox lets the user skip this warning from then on (see
                // onConsumeConfirm).
                CompoundButton checkBox = contentView.findViewById(R.id.checkbox);
                // An existing dialog that is hidden is shown again. If none exists, or the
                // existing one is already showing, a new one is built around the freshly inflated
                // view.
                if (this.consumeDialog != null && !this.consumeDialog.isShowing()) {
                    this.consumeDialog.show();
                } else {
                    this.consumeDialog = new AlertDialog.Builder(requireContext())
                            .setTitle(R.string.consume_dialog_title)
                            .setView(contentView)
                            .setPositiveButton(R.string.data_network_continue,
                                    (dialog, which) -> onConsumeConfirm(checkBox, dialog, which))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        }
    }

    /**
     * A checked box saves the flag, so later mobile-data tests skip the warning; the test starts
     * whether or not the box is checked.
     */
    private void onConsumeConfirm(CompoundButton checkBox, DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            AppPreferences.setNotifyEnabled(getActivity(), true);
        }
        startSpeedTest();
    }

    /**
     * The entry source defaults to OUTER_FUNC and is replaced by the name in the host activity's
     * intent. Enum.valueOf throws IllegalArgumentException for a name that no constant matches.
     */
    private void startSpeedTest() {
        Intent intent = new Intent(getActivity(), WifiSpeedTestActivity.class);
        EntrySource source = EntrySource.OUTER_FUNC;
        Intent extraIntent = getActivity().getIntent();
        if (extraIntent != null) {
            String sourceName = extraIntent.getStringExtra(StringLookup.decode(""));
            if (!TextUtils.isEmpty(sourceName)) {
                source = EntrySource.valueOf(sourceName);
            }
        }
        intent.putExtra(StringLookup.decode(""), source.name());
        // pendingSpeedTest is cleared as soon as it is used, so the extra is added at most once
        // per request.
        if (ConnectivityChecker.isWifiConnected(BoostApplication.getInstance()) && pendingSpeedTest) {
            pendingSpeedTest = false;
            intent.putExtra(StringLookup.decode(""), true);
        }
        startActivity(intent);
        // Zero resource ids turn off the enter and exit animations for this transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Called from onUserVisible. When the host intent carries the boolean flag and mobile data is
     * on, it marks a pending test and simulates a tap, which onClick handles under R.id.wifi_test.
     */
    private void handleIntentExtra() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean wifiTest = intent.getBooleanExtra(StringLookup.decode(""), false);
            // wifiTestView is null until onLazyInit has bound the views, and in that case the flag
            // is left untouched for a later visit.
            if (wifiTest && wifiTestView != null) {
                if (ConnectivityChecker.isMobileConnected(BoostApplication.getInstance())) {
                    pendingSpeedTest = true;
                    wifiTestView.performClick();
                }
                // Resetting the extra stops the next onUserVisible from acting on the same request
                // again.
                intent.putExtra(StringLookup.decode(""), false);
            }
        }
    }

    /**
     * Wi-Fi takes precedence over mobile. Each of the three cases sets the icon, and the connected
     * flag then decides which views show.
     */
    private void updateNetworkStatus() {
        String name = getString(R.string.unknown_net);
        boolean isConnected = false;
        boolean isWifi = ConnectivityChecker.isWifiConnected(getActivity());
        if (isWifi) {
            name = ConnectivityChecker.getWifiName(getActivity());
            isConnected = true;
            networkStatusIcon.setImageResource(R.drawable.network_type_wifi);
            if (consumeDialog != null && consumeDialog.isShowing()) {
                consumeDialog.dismiss();
            }
        } else if (ConnectivityChecker.isMobileConnected(BoostApplication.getInstance())) {
            isConnected = true;
            String mobileName = ConnectivityChecker.getIspName();
            int mobileNetType = ConnectivityChecker.getMobileNetworkType(getContext());
            String type = "";
            // The code maps values to labels: 5 to the g_4_net string, 3 to g_3_net, 2 to g_2_net,
            // and anything else to no suffix. For example, a carrier name with value 3 shows that
            // name followed by the g_3_net text.
            if (mobileNetType == 5) {
                type = getString(R.string.g_4_net);
            } else if (mobileNetType == 3) {
                type = getString(R.string.g_3_net);
            } else if (mobileNetType == 2) {
                type = getString(R.string.g_2_net);
            }

            name = mobileName + type;
            networkStatusIcon.setImageResource(R.drawable.network_type_mobile);
        } else {
            networkStatusIcon.setImageResource(R.drawable.network_type_no_net);
            if (consumeDialog != null && consumeDialog.isShowing()) {
                consumeDialog.dismiss();
            }
        }

        if (isConnected) {
            netNameText.setText(name);
            netConnectedText.setText(R.string.connected);
            netConnectedText.setVisibility(View.VISIBLE);
            netNameText.setVisibility(View.VISIBLE);
            openNetText.setVisibility(View.GONE);
            networkStatusBlock.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            groupNoNetwork.setVisibility(View.GONE);
        } else {
            netConnectedText.setVisibility(View.GONE);
            netNameText.setVisibility(View.GONE);
            openNetText.setVisibility(View.VISIBLE);
            networkStatusBlock.setVisibility(View.GONE);
            groupNoNetwork.setVisibility(View.VISIBLE);
            // Wi-Fi is queried again here. If it still reports no Wi-Fi, the no-network layout
            // shows only while wifiItems is empty; when nearby entries exist, both no-network
            // views are hidden.
            if (ConnectivityChecker.isWifiConnected(getActivity())) {
                noNetworkLayout.setVisibility(View.GONE);
            } else {
                if (wifiItems.size() == 0) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLayout.setVisibility(View.GONE);
                    groupNoNetwork.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes the status spacer to the status-bar height and makes the status bar transparent,
        // with content laid out behind it.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        statusView = rootView.findViewById(R.id.main_fragment_status_view);
        statusView.getLayoutParams().height = DisplayUtil.getStatusBarHeight(getActivity());
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend under the status bar, and
        // statusView takes up that space.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onLazyInit having registered networkReceiver, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        requireActivity().unregisterReceiver(networkReceiver);
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // Dropping the field releases this fragment's reference to the callback object.
        adCallback = null;
    }

    /**
     * Pairs with onUserVisible, which creates and registers a new wifiReceiver each time; the
     * listener is cleared first so that no later callback reaches this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        wifiReceiver.clearListener();
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * The views are bound before the receiver is created because updateNetworkStatus reads them;
     * the list and the permission check come last.
     */
    @Override
    public void onLazyInit() {
        super.onLazyInit();
        bindViews(getView());
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (StringLookup.decode("").equals(action)) {
                    updateNetworkStatus();
                }
            }
        };
        // The filter matches one action, and onReceive compares against that same decoded string.
        IntentFilter filter = new IntentFilter(StringLookup.decode(""));
        requireActivity().registerReceiver(networkReceiver, filter);
        checkPermissionsAndLoad();
    }

    @Override
    public String getPageName() {
        return StringLookup.decode("");
    }

    @Override
    public void onClick(View view) {
        // ClickDebouncer drops taps that it judges too fast, so performClick from
        // handleIntentExtra can also be dropped.
        if (ClickDebouncer.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.drawer_menu:
                EventTracker.getInstance().track(StringLookup.decode(""));
                AnalyticsManager.onEvent(StringLookup.decode(""));
                ((MainActivity) getActivity()).mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.layout_no_location:
                // Nothing happens when location is on and permitted. With location on but a
                // permission missing, the app's permission settings open; with location off, the
                // intent below starts as a new task.
                if (isLocationReady()) {
                    break;
                } else if (isLocationEnabled()) {
                    PermissionUtils.openPermissionSettings();
                } else {
                    Intent intent = new Intent(StringLookup.decode(""));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.tv_open_net:
                startActivity(new Intent(StringLookup.decode("")));
                break;
            case R.id.wifi_test:
                AnalyticsManager.onEvent(StringLookup.decode(""));
                startActivity(new Intent(getContext(), WifiTestActivity.class));
                break;
            case R.id.self_wifi:
                AnalyticsManager.onEvent(StringLookup.decode(""));
                startActivity(new Intent(getContext(), WifiDetectActivity.class));
                break;
            case R.id.ping_wifi:
                AnalyticsManager.onEvent(StringLookup.decode(""));
                startActivity(new Intent(requireContext(), ZYWFPingFuncActivity.class));
                break;
            case R.id.cpu_cool:
                EventTracker.getInstance().track(StringLookup.decode(""));
                AnalyticsManager.onEvent(StringLookup.decode(""));
                startActivity(new Intent(getContext(), CpuCoolActivity.class));
                break;
            case R.id.ll_network_test:
                AnalyticsManager.onEvent(StringLookup.decode(""));
                onNetworkTestClick();
                break;
            default:
                break;
        }
    }

    /**
     * Runs each time the page becomes visible. A fresh receiver is registered for three actions,
     * and onPause unregisters it.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        handleIntentExtra();
        wifiReceiver = new WifiBroadcastReceiver();
        wifiReceiver.setListener(this::onWifiStateChanged);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringLookup.decode(""));
        intentFilter.addAction(StringLookup.decode(""));
        intentFilter.addAction(StringLookup.decode(""));
        getActivity().registerReceiver(wifiReceiver, intentFilter);
        // The Wi-Fi name is filled in only while the placeholder is still showing and both Wi-Fi
        // permissions are granted.
        if (ConnectivityChecker.isWifiConnected(getActivity()) && PLACEHOLDER_NET_NAME.equals(netNameText.getText())) {
            if (checkPermissions(WIFI_PERMISSIONS)) {
                String name = ConnectivityChecker.getWifiName(getActivity());
                netNameText.setText(name);
            }
        }
    }

    /**
     * Compares the intent action with three decoded strings. The first reads an int extra (default
     * 0) and acts only on WIFI_STATE_DISABLED or WIFI_STATE_ENABLED. The second switches on the
     * networkInfo state, so networkInfo must be non-null for that action. The third handles a
     * finished scan.
     */
    public void onWifiStateChanged(Intent intent, NetworkInfo networkInfo) {
        if (StringLookup.decode("").equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(StringLookup.decode(""), 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    // Turning Wi-Fi off empties the list. The no-network views then stay hidden
                    // only while mobile data is connected.
                    wifiItems.clear();
                    adapter.notifyDataSetChanged();
                    nearbyWifiList.setVisibility(View.GONE);
                    nearbyWifiTitle.setVisibility(View.GONE);
                    if (ConnectivityChecker.isMobileConnected(getActivity())) {
                        noNetworkLayout.setVisibility(View.GONE);
                        groupNoNetwork.setVisibility(View.GONE);
                    } else {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                        groupNoNetwork.setVisibility(View.VISIBLE);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    noNetworkLayout.setVisibility(View.GONE);
                    groupNoNetwork.setVisibility(View.GONE);
                    networkStatusBlock.setVisibility(View.VISIBLE);
                    // A scan starts only when no results are cached, but the current results are
                    // read either way.
                    if (scanResults == null || scanResults.isEmpty()) {
                        startWifiScan();
                    }
                    refreshScanResults();
                    break;
            }
        } else if (StringLookup.decode("").equals(intent.getAction())) {
            if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                for (int i = 0; i < wifiItems.size(); i++) {
                    wifiItems.get(i).setState(STATUS_DISCONNECTED);
                }
                adapter.notifyDataSetChanged();
            } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                WifiInfo connectionInfo = WifiUtils.getConnectionInfo(getContext());
                // Storing the state lets a later onScanComplete mark the same entry with the same
                // status.
                connectState = 1;
                markConnected(connectionInfo.getSSID(), connectState);

            } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                // wifi connecting
                String name = ConnectivityChecker.getWifiName(getActivity());
                networkStatusIcon.setImageResource(R.drawable.network_type_wifi);
                netConnectedText.setText(R.string.connecting);
                netConnectedText.setVisibility(View.VISIBLE);
                netNameText.setText(name);
                netNameText.setVisibility(View.VISIBLE);
                networkStatusBlock.setVisibility(View.VISIBLE);
                // Same lookup as the CONNECTED case, but with state 2 the entry is marked
                // STATUS_CONNECTING.
                WifiInfo connectionInfo = WifiUtils.getConnectionInfo(getContext());
                connectState = 2;
                markConnected(connectionInfo.getSSID(), connectState);
            }
        } else if (StringLookup.decode("").equals(intent.getAction())) {
            if (scanResults == null || scanResults.isEmpty()) {
                startWifiScan();
            }
            onScanComplete();
        }
    }

    /**
     * Rebuilds wifiItems from scratch on every call, with each entry starting as
     * STATUS_DISCONNECTED and its level turned into a string.
     */
    public void refreshScanResults() {
        WifiManager wifiManager = WifiUtils.getWifiManager(getContext());
        scanResults = WifiUtils.getScanResults(wifiManager);
        wifiItems.clear();
        if (!CollectionUtils.isEmpty(scanResults)) {
            noLocationLayout.setVisibility(View.GONE);
            for (int i = 0; i < scanResults.size(); i++) {
                WifiItem wifiItem = new WifiItem();
                wifiItem.setSsid(scanResults.get(i).SSID);
                wifiItem.setState(STATUS_DISCONNECTED);
                wifiItem.setCapabilities(scanResults.get(i).capabilities);
                wifiItem.setLevel(WifiUtils.getSignalLevel(scanResults.get(i).level) + "");
                wifiItems.add(wifiItem);
                // The list is sorted with WifiItem's own ordering after each add, so it stays
                // sorted at every step of the loop.
                Collections.sort(wifiItems);
                if (wifiItems.size() == 0) {
                    nearbyWifiTitle.setVisibility(View.GONE);
                    nearbyWifiList.setVisibility(View.GONE);
                    nearbyNoWifiLayout.setVisibility(View.VISIBLE);
                } else {
                    nearbyWifiTitle.setVisibility(View.VISIBLE);
                    nearbyNoWifiLayout.setVisibility(View.GONE);
                    nearbyWifiList.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no results, the list empties. The no-location layout hides only when location
            // is enabled and all location permissions are granted; for example, location on and
            // granted but no networks found gives a hidden layout and an empty list.
            adapter.notifyDataSetChanged();
            if (isLocationReady()) {
                noLocationLayout.setVisibility(View.GONE);
            } else {
                noLocationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the connected entry in the current list before refreshScanResults rebuilds it from the
     * new scan.
     */
    public void onScanComplete() {
        WifiInfo connectionInfo = WifiUtils.getConnectionInfo(getContext());
        if (connectionInfo != null) {
            markConnected(connectionInfo.getSSID(), connectState);
        }
        refreshScanResults();
    }

    /**
     * Resets every entry to disconnected and sorts, then finds the first entry whose wrapped ssid
     * equals connectedSsid. A copy of it with the new status moves to index 0. For example, sorted
     * [A, B, C] with B matched and state 1 becomes [B connected, A, C]; an empty list returns
     * without notifying the adapter.
     */
    public void markConnected(String connectedSsid, int connectState) {
        WifiItem item = new WifiItem();

        if (CollectionUtils.isEmpty(wifiItems)) return;

        for (int i = 0; i < wifiItems.size(); i++) {
            wifiItems.get(i).setState(STATUS_DISCONNECTED);
        }
        Collections.sort(wifiItems);
        boolean changed = false;
        int targetIndex = -1;

        for (int i = 0; i < wifiItems.size(); i++) {
            WifiItem wifiInfo = wifiItems.get(i);
            // The ssid is wrapped in two decoded strings before being compared with the raw value
            // that WifiInfo.getSSID returns.
            String wifiStr = StringLookup.decode("") +
                    wifiInfo.getSsid() + StringLookup.decode("");
            // The changed flag keeps the first match, so a duplicate SSID later in the list stays
            // disconnected.
            if (!changed && wifiStr.equals(connectedSsid)) {
                item.setLevel(wifiInfo.getLevel());
                item.setSsid(wifiInfo.getSsid());
                item.setCapabilities(wifiInfo.getCapabilities());
                if (connectState == 1) {
                    item.setState(STATUS_CONNECTED);
                } else {
                    item.setState(STATUS_CONNECTING);
                }
                changed = true;
                targetIndex = i;
            }
        }
        if (changed) {
            // the matching entry is replaced by its connected copy at the top
            wifiItems.remove(targetIndex);
            wifiItems.add(0, item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when the provider is enabled and all three location permissions are granted; when
     * the provider is off, the second query returns false.
     */
    public boolean isLocationReady() {
        if (isLocationEnabled()) {
            return checkPermissions(LOCATION_PERMISSIONS);
        }
        return isLocationEnabled();
    }

    /**
     * Asks LocationManager whether the named provider is enabled; the service and provider names
     * are decoded at call time.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager)
                getContext().getSystemService(StringLookup.decode(""));
        return locationManager.isProviderEnabled(StringLookup.decode(""));
    }

    /**
     * Acts only on entries marked disconnected or connected; a connecting entry is ignored, and
     * getState must be non-null. An open network reuses its saved configuration or gets a new one
     * without a password, and any other cipher type opens the password dialog.
     */
    private void connectWifi(WifiItem item, int position) {
        if (item.getState().equals(STATUS_DISCONNECTED) ||
                item.getState().equals(STATUS_CONNECTED)) {
            WifiUtils.CipherType cipherType = WifiUtils.getCipherType(item.getCapabilities());
            if (cipherType == WifiUtils.CipherType.WIFICIPHER_NOPASS) {
                WifiConfiguration tempConfig = WifiUtils.findConfiguration(item.getSsid(), getContext());
                if (tempConfig == null) {
                    WifiConfiguration config = WifiUtils.createConfiguration(item.getSsid(), null,
                            WifiUtils.CipherType.WIFICIPHER_NOPASS);
                    WifiUtils.connect(config, getContext());
                } else {
                    WifiUtils.connect(tempConfig, getContext());
                }
            } else {
                showPasswordDialog(item);
            }
        }
    }
}
