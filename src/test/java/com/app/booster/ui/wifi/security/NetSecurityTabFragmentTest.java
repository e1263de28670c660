/*
 * Hosts the network security tab fragment on a faked connection and checks what its circle button
 * does for each transport. host() fakes connectivity, the Wi-Fi SSID and an ARP table file before
 * the fragment is added, so its first load sees them, and then idles the looper for a fixed number
 * of rounds. On Wi-Fi the circle starts the security scan at once; on cellular a confirmation
 * dialog comes first.
 */
package com.app.booster.ui.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.util.NetworkScanPresenterAccess;

@RunWith(RobolectricTestRunner.class)
public class NetSecurityTabFragmentTest {
    /**
     * Gives each test a fresh directory, deleted afterwards, to hold the ARP file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * transport is a NetworkCapabilities TRANSPORT_ constant. The INTERNET capability is added in
     * every case, so only the transport differs between the tests.
     */
    private FragmentActivity host(int transport) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        File arp = folder.newFile("arp");
        // After the header come three rows. Two have flags 0x2 and a non-zero hardware address;
        // the middle one has flags 0x0. The Wi-Fi test expects only the first and third to be
        // counted.
        Files.write(arp.toPath(), ("IP address HW type Flags HW address Mask Device\n"
                + "192.0.2.1 0x1 0x2 02:00:00:00:00:01 * wlan0\n"
                + "192.0.2.7 0x1 0x0 00:00:00:00:00:00 * wlan0\n"
                + "192.0.2.9 0x1 0x2 02:00:00:00:00:09 * wlan0\n").getBytes(StandardCharsets.UTF_8));
        // Handed over before the fragment exists, so the fragment's first scan already has the
        // table.
        NetworkScanPresenterAccess.setArpTable(arp);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NetSecurityTabFragment.newInstance()).commitNow();
        // Twenty rounds of a 20 ms sleep plus 50 ms of looper time give about 0.4 s real and 1 s
        // simulated time. No completion check is made, so the scan has to finish within that
        // budget.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    @Test
    public void onWifiTheTabCountsTheDevicesAndItsCircleStartsTheScan() throws Exception {
        FragmentActivity activity = host(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals("Home", ((TextView) activity.findViewById(R.id.network_name)).getText().toString());
        // the phone and the two complete entries of the ARP table
        assertTrue(((TextView) activity.findViewById(R.id.share_network_num)).getText().toString().startsWith("3 "));

        activity.findViewById(R.id.topLayerCircle).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onMobileDataTheCircleAsksFirst() throws Exception {
        FragmentActivity activity = host(NetworkCapabilities.TRANSPORT_CELLULAR);
        activity.findViewById(R.id.topLayerCircle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing may start while the dialog is waiting for an answer.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the positive button runs only once the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(SecurityScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
