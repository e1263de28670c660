/*
 * Runs the Wi-Fi and device checks of AntivirusScanner and the ScanController module runner
 * against Robolectric shadows. connectWifi sets up a fake Wi-Fi connection: the active network's
 * capabilities, connection info with a BSSID and signal, and a scan list in which the entry
 * sharing that BSSID carries the security flags under test. The module tests attach a listener,
 * start the controller and poll the recorded events, because results arrive asynchronously.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The checks behind the antivirus scan and the Wi-Fi security scan. */
@RunWith(RobolectricTestRunner.class)
public class WifiSecurityChecksTest {
    private Application app;
    private ConnectivityManager cm;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * capabilities is the security flag string of the connected access point, rssi its signal in
     * dBm, and netCapabilities any extra NET_CAPABILITY values such as internet access.
     */
    private void connectWifi(String capabilities, int rssi, int... netCapabilities) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int c : netCapabilities) {
            shadowOf(caps).addCapability(c);
        }
        // Replaces the capabilities of the current active network, so the connection is seen as
        // Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // "Other" is open and listed first. The WPA2 and SAE cases therefore only pass if the
        // check uses the "Home" entry, whose BSSID matches this one.
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Other", "02:00:00:00:00:02", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", capabilities, rssi, 2437)));
    }

    @Test
    public void anAccessPointWithoutSecurityIsOpen() {
        connectWifi("[ESS]", -50);
        assertTrue(AntivirusScanner.isOpenWifi(app));
        assertTrue(AntivirusScanner.isNetworkRisk(app, 0));
        connectWifi("[WPA2-PSK-CCMP][ESS]", -50);
        assertFalse(AntivirusScanner.isOpenWifi(app));
        // An SAE (WPA3) access point must not be reported as a network risk either.
        connectWifi("[RSN-SAE-CCMP][ESS]", -50);
        assertFalse(AntivirusScanner.isNetworkRisk(app, 0));
    }

    @Test
    public void privacyRisksFollowTheDeviceSettings() {
        assertFalse(AntivirusScanner.isPrivacyRisk(app, 0));
        // Robolectric resets global settings for each test, so the test starts with ADB off and no
        // privacy risk.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(AntivirusScanner.isPrivacyRisk(app, 0));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertTrue(AntivirusScanner.isPrivacyRisk(app, 1));
    }

    private static List<Object> runScan(ScanController scanner) throws InterruptedException {
        // Synchronized because listener calls may come from the scan's thread while the test
        // thread reads the size.
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        scanner.setListener(new ScanController.ScanListener() {
            @Override
            public void onModuleStarted(int moduleIndex) {
                events.add("start " + moduleIndex);
            }

            @Override
            public void onModuleUpdated(int moduleIndex, ScanResult result) {
            }

            @Override
            public void onModuleResult(int moduleIndex, ScanResult result) {
                events.add(result.value);
            }

            @Override
            public void onModuleFinished(int moduleIndex) {
            }
        });
        scanner.start();
        // Waits up to 100 × 50 ms, about 5 seconds, for two events per module (a start and a
        // result). It returns whatever has arrived, and the equality check reports any gap.
        for (int i = 0; i < 100 && events.size() < 2 * scanner.getModuleCount(); i++) {
            Thread.sleep(50);
        }
        return events;
    }

    @Test
    public void theSecurityScanRunsItsModulesInTheCheckingListsOrder() throws Exception {
        // Open, validated Wi-Fi at -90 dBm: the open check and the weak-signal module should
        // report false, the rest true.
        connectWifi("[ESS]", -90, NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ScanController scanner = ScanFactory.create(ConnectivityChecker.getCurrentNetwork(app));
        assertEquals(6, scanner.getModuleCount());
        // Updates and finishes are ignored, so each module adds exactly "start i" followed by its
        // result value.
        List<Object> events = runScan(scanner);
        // open Wi-Fi, internet reachable, no login page, no proxy, (no link data), weak signal
        assertEquals(Arrays.asList("start 0", false, "start 1", true, "start 2", true, "start 3", true,
                "start 4", true, "start 5", false), events);
    }

    @Test
    public void aCancelledScanReportsNoMoreResults() throws Exception {
        // Two modules that both return true. The listener cancels inside the first
        // onModuleStarted, before any result exists.
        ScanController scanner = new ScanController(Arrays.asList(() -> true, () -> true));
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        scanner.setListener(new ScanController.ScanListener() {
            @Override
            public void onModuleStarted(int moduleIndex) {
                events.add(moduleIndex);
                scanner.cancel();
            }

            @Override
            public void onModuleUpdated(int moduleIndex, ScanResult result) {
            }

            @Override
            public void onModuleResult(int moduleIndex, ScanResult result) {
                events.add(result);
            }

            @Override
            public void onModuleFinished(int moduleIndex) {
            }
        });
        scanner.start();
        // Two module durations would be enough time for both modules to run if cancel did nothing,
        // so only the first start may be seen, with no results.
        Thread.sleep(2 * ScanController.MODULE_MILLIS);
        assertEquals(Collections.singletonList(0), events);
    }
}
