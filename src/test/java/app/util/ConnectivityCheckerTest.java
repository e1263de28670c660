/*
 * Drives ConnectivityChecker through Robolectric's shadow ConnectivityManager and WifiManager. The
 * active network is first given wifi, then cellular, then no network at all. After each change the
 * checker's connected flags, its type string ("wifi", "mobile" or "none") and its network name
 * must follow. The wifi name must come back as the plain SSID text.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {

    /**
     * Gives the active network capabilities with a single transport plus INTERNET. A later call
     * swaps the transport on the same network.
     */
    private static void activeTransport(ConnectivityManager cm, int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void tellsWifiFromMobileAndNamesTheWifiWithoutQuotes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeTransport(cm, NetworkCapabilities.TRANSPORT_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home Net");
        // The WifiManager connection info holds the SSID that getNetworkName is expected to
        // report.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertTrue(ConnectivityChecker.isWifiConnected(app));
        assertFalse(ConnectivityChecker.isMobileConnected(app));
        assertEquals("wifi", ConnectivityChecker.getNetworkType(app));
        assertEquals("Home Net", ConnectivityChecker.getNetworkName(app));

        // With the same active network switched to cellular, isConnected stays true and the
        // reported type becomes "mobile".
        activeTransport(cm, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(ConnectivityChecker.isConnected(app));
        assertTrue(ConnectivityChecker.isMobileConnected(app));
        assertEquals("mobile", ConnectivityChecker.getNetworkType(app));

        // Both the default-network flag and the active NetworkInfo are cleared so the checker sees
        // no connection. The type then reads "none" and the name is empty.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectivityChecker.isConnected(app));
        assertEquals("none", ConnectivityChecker.getNetworkType(app));
        assertEquals("", ConnectivityChecker.getNetworkName(app));
    }
}
