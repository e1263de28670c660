/*
 * Tests WifiUtils against a shadow WifiManager: how the scan list is filtered and deduplicated,
 * how cipher types and signal bars are read, how WifiItem sorts, and how an open network's
 * configuration is created, joined and found again.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiUtilsTest {

    /**
     * ScanResult's fields are public, so test entries are built directly.
     */
    private static ScanResult result(String ssid, int level, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        r.capabilities = capabilities;
        return r;
    }

    private static WifiItem item(String ssid, String level) {
        WifiItem item = new WifiItem();
        item.setSsid(ssid);
        item.setLevel(level);
        return item;
    }

    @Test
    public void scanKeepsEachNamedNetworkOnceAndTellsItsSecurity() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager manager = WifiUtils.getWifiManager(context);
        // Four entries: two for "Home" at -80 and -50, one with an empty SSID, and "Cafe". The
        // expected two results mean that the empty name is dropped and "Home" is kept once, with
        // its stronger -50 reading, ahead of "Cafe".
        shadowOf(manager).setScanResults(Arrays.asList(result("Home", -80, "[WPA2-PSK-CCMP][ESS]"),
                result("", -40, "[ESS]"), result("Home", -50, "[WPA2-PSK-CCMP][ESS]"), result("Cafe", -70, "[ESS]")));
        List<ScanResult> results = WifiUtils.getScanResults(manager);
        assertEquals(2, results.size());
        assertEquals(-50, results.get(0).level);
        assertEquals(WifiUtils.CipherType.WIFICIPHER_WPA, WifiUtils.getCipherType(results.get(0).capabilities));
        assertEquals(WifiUtils.CipherType.WIFICIPHER_NOPASS, WifiUtils.getCipherType(results.get(1).capabilities));
        assertEquals(WifiUtils.CipherType.WIFICIPHER_WEP, WifiUtils.getCipherType("[WEP][ESS]"));
        // Signal bars by dBm: -100 gives 0, -85 gives 1, -50 gives 3.
        assertEquals(0, WifiUtils.getSignalLevel(-100));
        assertEquals(1, WifiUtils.getSignalLevel(-85));
        assertEquals(3, WifiUtils.getSignalLevel(-50));

        List<WifiItem> items = new ArrayList<>(Arrays.asList(item("a", "1"), item("b", "3"), item("c", "2")));
        // WifiItem's natural order puts the highest level first: levels "3", "2", "1" give b, c,
        // a.
        Collections.sort(items);
        assertEquals("b", items.get(0).getSsid());
        assertEquals("a", items.get(2).getSsid());
    }

    @Test
    public void anOpenNetworkIsSavedAndJoined() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is saved for "Cafe" before connecting. Afterwards the open configuration must be
        // found by its SSID.
        assertNull(WifiUtils.findConfiguration("Cafe", context));
        assertTrue(WifiUtils.connect(WifiUtils.createConfiguration("Cafe", null, WifiUtils.CipherType.WIFICIPHER_NOPASS), context));
        assertNotNull(WifiUtils.findConfiguration("Cafe", context));
    }
}
