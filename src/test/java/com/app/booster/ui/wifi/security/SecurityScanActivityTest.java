/*
 * Runs the security scan screen against faked connectivity and Wi-Fi state and checks how its
 * check modules end. setUp resets the risk configs and registers the real speed-test service's
 * binder, so the activity's bindService connects in-process. connectOpenWifi fakes an open
 * network, and runModules pumps the looper until either the dashboard shows or another activity is
 * started. Three outcomes are covered: validated open Wi-Fi, Wi-Fi without validation, and no
 * network at all.
 */
package com.app.booster.ui.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RiskConfig.initLevelConfigs();
        SpeedTestService service = Robolectric.buildService(SpeedTestService.class).create().get();
        // Robolectric hands this binder to any ServiceConnection bound to the component; without
        // it the activity's bind would never connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class), service.onBind(null));
    }

    /**
     * The varargs add capabilities on top of Wi-Fi transport and INTERNET. Called with none, it
     * gives a network that is not validated.
     */
    private void connectOpenWifi(int... netCapabilities) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        for (int c : netCapabilities) {
            shadowOf(caps).addCapability(c);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // The BSSID matches the one on the connection info, so this scan result describes the
        // network the phone is on. Its "[ESS]" capabilities list no WEP, WPA or RSN entry, which
        // marks an open network.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:01", "[ESS]", -50, 2437)));
    }

    /**
     * Reads the state text of the given row of the checking list. Rows are indexed in the order
     * the list holds its children.
     */
    private static String state(SecurityScanActivity activity, int row) {
        ViewGroup rows = activity.findViewById(R.id.checking_list);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.check_state)).getText().toString();
    }

    /**
     * At most 200 rounds of a 20 ms sleep plus 50 ms of looper time, about 4 s real. The loop
     * stops early on either end state. It uses peekNextStartedActivity so the intent is left for
     * the test to take with getNextStartedActivity.
     */
    private static void runModules(SecurityScanActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.findViewById(R.id.dashboard).getVisibility() != View.VISIBLE
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void onAnOpenWifiTheModulesMarkItUnencrypted() throws Exception {
        connectOpenWifi(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        assertEquals(activity.getString(R.string.network_detect), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        runModules(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dashboard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scanner).getVisibility());
        // On a validated open network the first module reports risk and the second reports safe.
        assertEquals(activity.getString(R.string.check_risk), state(activity, 0));
        assertEquals(activity.getString(R.string.check_safe), state(activity, 1));
        assertEquals(activity.getString(R.string.security_state_unencrypted),
                ((TextView) activity.findViewById(R.id.module_state)).getText().toString());
        // the latency and download results come as broadcasts whose actions are hidden: no result page yet
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNetworkWithoutInternetEndsOnTheResultPage() throws Exception {
        connectOpenWifi();
        ActivityController<SecurityScanActivity> controller = Robolectric.buildActivity(SecurityScanActivity.class).setup();
        SecurityScanActivity activity = controller.get();
        runModules(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SecurityResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Without VALIDATED the second module turns to risk, and the scan hands on to the result
        // page and finishes itself.
        assertEquals(activity.getString(R.string.check_risk), state(activity, 1));
        // the closed screen lets go of the speed-test service
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void offlineGoesStraightToTheResultPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network and no active network info, the activity sees no connection at
        // all.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        // the screen hands on while it is created: it finishes before it is ever shown
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).create().get();
        // Only create() was run, which shows the hand-off happens during onCreate.
        assertTrue(activity.isFinishing());
        assertEquals(SecurityResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
