/*
 * Runs the network-security tab: it shows whether the device is on Wi-Fi, mobile data or no
 * network, plays two staggered ripple animations around a central circle, and launches the
 * security scan or a device list on click. A NetworkScanPresenter created in onCreate reports
 * devices, share counts and the network name back through the ScanListener callbacks, and its scan
 * starts only from the Wi-Fi branch of updateNetworkState. updateNetworkState runs on every resume
 * and on each matching broadcast from a receiver registered in onActivityCreated and unregistered
 * in onDestroy. On mobile data, tapping the circle shows a confirmation dialog unless a stored
 * preference skips it.
 */
package com.app.booster.ui.wifi.security;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseFragment;
import com.app.booster.ui.wifi.DeviceListActivity;
import com.app.booster.ui.wifi.check.Device;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ConnectivityChecker;
import app.util.ConsumeDialog;
import app.util.AppPreferences;
import app.util.DisplayUtil;
import app.util.EntrySource;
import app.util.NetworkScanContract;
import app.util.NetworkScanPresenter;
import app.util.PrefStore;
import app.util.StringDecoder;

public class NetSecurityTabFragment extends BaseFragment implements NetworkScanContract.ScanListener, View.OnClickListener {

    /**
     * Boolean extra put on the SecurityScanActivity intent when an automatic scan was requested
     * and Wi-Fi is connected at launch.
     */
    public static final String EXTRA_AUTO_SCAN = StringDecoder.decode("");
    private NetworkScanPresenter presenter;
    private TextView shareNetworkNumView, networkNameView, haveWifiView, noNetworkView;
    private View topLayerCircleView, rippleOneView, rippleTwoView, blueLayerView;
    private View rootView;
    private BroadcastReceiver networkReceiver;
    private ConsumeDialog consumeDialog;
    /**
     * Set by handleIncomingIntent and reset only by startScanActivity when it launches on Wi-Fi,
     * so a request made on mobile data stays pending until a later Wi-Fi launch.
     */
    private boolean shouldAutoScan = false;
    /**
     * devices stays null until onDevicesLoaded; devices and deviceCount are passed to
     * DeviceListActivity when the share count is tapped.
     */
    private List<Device> devices;
    private long deviceCount;

    /**
     * Picks one of three states: Wi-Fi, no connection at all, or any other connection, which is
     * shown as mobile data.
     */
    private void updateNetworkState() {
        boolean flag;
        if (ConnectivityChecker.isWifiConnected(getActivity())) {
            Drawable drawable0 = getResources().getDrawable(R.drawable.ic_wifi_big);
            drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
            shareNetworkNumView.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_small);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(getActivity(), 19), DisplayUtil.dpToPx(getActivity(), 17));
            networkNameView.setCompoundDrawables(drawable, null, null, null);
            setNetworkName(ConnectivityChecker.getWifiName(getActivity()));
            networkNameView.setVisibility(View.VISIBLE);
            haveWifiView.setCompoundDrawables(null, drawable0, null, null);
            haveWifiView.setText(getString(R.string.test_now).toUpperCase());
            noNetworkView.setVisibility(View.GONE);
            // The presenter scan starts only from this branch, so results and device counts arrive
            // only while on Wi-Fi.
            presenter.startScan();
            // The name shown is the one set here, replacing the Wi-Fi name set a few lines above.
            setNetworkName(ConnectivityChecker.getNetworkName(getActivity()));
            // With Wi-Fi now up, any open mobile-data confirmation dialog is dismissed.
            if (consumeDialog != null && consumeDialog.isShowing()) {
                consumeDialog.dismiss();
            }
            flag = true;
        }
        else if(!ConnectivityChecker.isConnected(BoostApplication.getInstance()))
        {
            Drawable drawable = getResources().getDrawable(R.drawable.no_net_big);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            haveWifiView.setCompoundDrawables(null, drawable, null, null);
            haveWifiView.setText(getString(R.string.wifi_disconnected_dialog_open_wifi).toUpperCase());
            shareNetworkNumView.setVisibility(View.INVISIBLE);
            networkNameView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            if (consumeDialog != null && consumeDialog.isShowing()) {
                consumeDialog.dismiss();
            }
            flag = false;
        }
        else
        {
            Drawable drawable = getResources().getDrawable(R.drawable.data_big);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            haveWifiView.setCompoundDrawables(null, drawable, null, null);
            haveWifiView.setText(getString(R.string.test_now).toUpperCase());
            shareNetworkNumView.setVisibility(View.INVISIBLE);
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_mobile_small);
            drawable1.setBounds(0, 0, DisplayUtil.dpToPx(getActivity(), 19), DisplayUtil.dpToPx(getActivity(), 16));
            networkNameView.setCompoundDrawables(drawable1, null, null, null);
            networkNameView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            setNetworkName(ConnectivityChecker.getNetworkName(getActivity()));
            flag = true;
        }
        // Ripples show whenever some connection exists and are hidden, but keep their layout
        // space, when offline.
        if (flag)
        {
            rippleOneView.setVisibility(View.VISIBLE);
            rippleTwoView.setVisibility(View.VISIBLE);
        }
        else
        {
            rippleOneView.setVisibility(View.INVISIBLE);
            rippleTwoView.setVisibility(View.INVISIBLE);
        }
    }

    public static NetSecurityTabFragment newInstance() {
        return new NetSecurityTabFragment();
    }

    private void handleIncomingIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        // Acts only when the host activity's intent carries the flag and the circle view has been
        // bound.
        if (intent != null && intent.getBooleanExtra(StringDecoder.decode(""), false) && topLayerCircleView != null) {
            if (ConnectivityChecker.isMobileConnected(BoostApplication.getInstance())) {
                shouldAutoScan = true;
                // performClick goes through onClick, so the usual dialog or direct launch applies,
                // with shouldAutoScan already set.
                topLayerCircleView.performClick();
            }
            // Resetting the flag on the activity's own intent stops the same request firing again
            // on the next onResume.
            intent.putExtra(StringDecoder.decode(""), false);//eat the event
        }
    }

    /**
     * Three infinitely repeating animators run together on the first ripple, one from 0.3 to 0 and
     * two from 1 to 1.68, over 2000 ms with deceleration.
     */
    private void startRippleAnimation() {
        AnimatorSet sequence = new AnimatorSet();
        ObjectAnimator fadingAnim = ObjectAnimator.ofFloat(this.rippleOneView,
                StringDecoder.decode(""), 0.3f, 0f);
        fadingAnim.setRepeatMode(ValueAnimator.RESTART);
        fadingAnim.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.rippleOneView, StringDecoder.decode(""), 1f, 1.68f);
        scaleXAnim.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.rippleOneView, StringDecoder.decode(""), 1f, 1.68f);
        scaleYAnim.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);

        sequence.playTogether(fadingAnim, scaleXAnim, scaleYAnim);
        sequence.setInterpolator(new DecelerateInterpolator());
        sequence.setDuration(2000);
        sequence.start();


        // The clone is retargeted to the second ripple and starts 500 ms (2000 / 4) later, so the
        // two ripples stay a quarter cycle apart.
        AnimatorSet copy = sequence.clone();
        copy.setTarget(this.rippleTwoView);
        copy.setStartDelay(2000 / 4);
        copy.start();
    }

    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), SecurityScanActivity.class);
        EntrySource entryPoint = EntrySource.OUTER_FUNC;
        Intent callerIntent = getActivity().getIntent();
        if (callerIntent != null) {
            String sourceName = callerIntent.getStringExtra(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(sourceName)) {
                // valueOf needs an exact constant name; any other non-empty string throws
                // IllegalArgumentException.
                entryPoint = EntrySource.valueOf(sourceName);
            }
        }
        intent.putExtra(StringDecoder.decode(""), entryPoint.name());
        Rect rect = new Rect(0, 0, blueLayerView.getWidth(), blueLayerView.getHeight());
        // The rectangle is replaced with the blue layer's visible area in global coordinates and
        // passed to the scan screen.
        blueLayerView.getGlobalVisibleRect(rect);
        intent.putExtra(StringDecoder.decode(""), rect);
        if (ConnectivityChecker.isWifiConnected(BoostApplication.getInstance()) && shouldAutoScan) {
            shouldAutoScan = false;
            intent.putExtra(EXTRA_AUTO_SCAN, true);
        }
        startActivity(intent);
        // Zero resources turn off the default window transition for this launch.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onDevicesLoaded(final List<Device> devices) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) {
                        NetSecurityTabFragment.this.devices = devices;
                        if (devices != null) {
                            shareNetworkNumView.setText(Html.fromHtml(getString(R.string.sharing_network_num, devices.size())));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onShareCountChanged(int shareCount) {
        // Same text format as onDevicesLoaded, but the number comes straight from the presenter
        // rather than from a list size.
        shareNetworkNumView.setText(Html.fromHtml(getString(R.string.sharing_network_num, shareCount)));
    }

    @Override
    public void onDeviceCountChanged(long count) {
        // Only stored here; it is read when the device list is opened.
        this.deviceCount = count;
    }

    @Override
    public void setNetworkName(String networkName) {
        networkNameView.setText(networkName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The receiver is registered on the activity, so it stays active until onDestroy, even
        // while the fragment is paused.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (StringDecoder.decode("").equals(action)) {
                    updateNetworkState();
                }
            }
        };
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        getActivity().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        // The current network name is stored as JSON in PrefStore before any branch runs.
        if (view.getId() == R.id.topLayerCircle) {
            JSONObject networkInfo = null;
            try {
                networkInfo = new JSONObject();
                networkInfo.put(StringDecoder.decode(""), ConnectivityChecker.getNetworkName(getActivity()));
            } catch (JSONException e) {
            }
            PrefStore.getInstance(getActivity()).put(StringDecoder.decode(""),networkInfo == null ? "" : networkInfo.toString());
            // Wi-Fi launches the scan at once; mobile data asks first; with no connection at all,
            // the activity for the stored action is opened instead.
            if (ConnectivityChecker.isWifiConnected(BoostApplication.getInstance())) {
                startScanActivity();
            } else if (ConnectivityChecker.isMobileConnected(BoostApplication.getInstance())) {
                // The dialog checkbox saves this preference, so once it is ticked, later taps on
                // mobile data skip the dialog.
                if (AppPreferences.isNotifyEnabled(getActivity())) {
                    startScanActivity();
                    return;
                }
                // The dialog is built once and reused, so its listeners are bound only on the
                // first tap.
                if (consumeDialog == null) {
                    consumeDialog = new ConsumeDialog(getActivity());
                    consumeDialog.setTitle(R.string.consume_dialog_title);
                    consumeDialog.setMessage(getString(R.string.consume_dialog_message));
                    consumeDialog.setCheckBox(R.string.network_ask_tips, false, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppPreferences.setNotifyEnabled(getActivity(), isChecked);
                        }
                    });
                    consumeDialog.setNegativeButton(getActivity().getResources().getString(R.string.call_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            consumeDialog.dismiss();
                        }
                    });
                    consumeDialog.setPositiveButton(getActivity().getResources().getString(R.string.data_network_continue), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Continuing launches the scan before the dialog is dismissed;
                            // cancelling only dismisses it.
                            startScanActivity();
                            consumeDialog.dismiss();
                        }
                    });
                }
                consumeDialog.show();
            } else {
                startActivity(new Intent(StringDecoder.decode("")));
            }
        }
        else if(view.getId() == R.id.share_network_num)
        {
            PrefStore.getInstance(getActivity()).put(StringDecoder.decode(""), StringDecoder.decode(""));
            Intent intent = new Intent(getActivity(), DeviceListActivity.class);
            Bundle rquestData = new Bundle();
            // The raw cast needs the presenter's list to be an ArrayList or null; a null list is
            // passed as is.
            rquestData.putParcelableArrayList(StringDecoder.decode(""), (ArrayList) devices);
            rquestData.putLong(StringDecoder.decode(""), deviceCount);
            intent.putExtras(rquestData);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before the views; its callbacks touch views bound only later, in
        // onViewCreated.
        presenter = new NetworkScanPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mointering, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated on the same activity.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection state is refreshed before the incoming request is handled, so its
        // simulated click sees current views and connectivity.
        updateNetworkState();
        handleIncomingIntent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        haveWifiView = (TextView) rootView.findViewById(R.id.have_wifi);
        topLayerCircleView = rootView.findViewById(R.id.topLayerCircle);
        shareNetworkNumView = (TextView) rootView.findViewById(R.id.share_network_num);
        // The setOnClickListener call below makes the view clickable again, so taps still reach
        // onClick.
        shareNetworkNumView.setClickable(false);
        shareNetworkNumView.setText(Html.fromHtml(getString(R.string.sharing_network_num, 0)));
        shareNetworkNumView.setOnClickListener(this);
        networkNameView = (TextView) rootView.findViewById(R.id.network_name);
        noNetworkView = (TextView) rootView.findViewById(R.id.have_no_network);
        setNetworkName(ConnectivityChecker.getNetworkName(getActivity()));
        rippleOneView = rootView.findViewById(R.id.rippleOne);
        rippleTwoView = rootView.findViewById(R.id.rippleTwo);
        blueLayerView = rootView.findViewById(R.id.blueLayer);
        topLayerCircleView.setOnClickListener(this);
        // The listener removes itself on first use, so the ripples start once, just before the
        // first frame after layout; returning true lets that frame draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                Preconditions.checkNotNull(getView());
                getView().getViewTreeObserver().removeOnPreDrawListener(this);
                startRippleAnimation();
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the current network name is stored in the same JSON
        // form used by the circle click.
        if (isVisibleToUser) {
            JSONObject networkInfo = null;
            try {
                networkInfo = new JSONObject();
                networkInfo.put(StringDecoder.decode(""), ConnectivityChecker.getNetworkName(BoostApplication.getInstance()));
            } catch (JSONException e) {
            }
            PrefStore.getInstance(getActivity()).put(StringDecoder.decode(""), networkInfo == null ? "" : networkInfo.toString());
        }
    }

    @Override
    public String getAnalyticsKey() {
        return null;
    }
}
