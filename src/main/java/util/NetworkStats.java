/*
 * Gives the current connection type and counts the other access points seen on the connected
 * Wi-Fi's frequency. Both read system state through the application instance, so they need no
 * Context argument.
 */
package util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.booster.app.BoostApplication;

import java.util.List;

import app.util.ConnectivityChecker;

/** The kind of connection and the Wi-Fi's neighbours on its channel. */
public final class NetworkStats {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    private NetworkStats() {
    }

    public static int getConnectionType() {
        Context context = BoostApplication.getInstance();
        // Wi-Fi is checked first, so TYPE_WIFI wins when both checks would report a connection.
        if (ConnectivityChecker.isWifiConnected(context)) {
            return TYPE_WIFI;
        }
        return ConnectivityChecker.isMobileConnected(context) ? TYPE_MOBILE : TYPE_NONE;
    }

    /** How many other access points the last scan saw on the connected Wi-Fi's frequency. */
    public static int getChannelInterference() {
        WifiManager wifi = (WifiManager) BoostApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        List<ScanResult> results = wifi.getScanResults();
        // With no connection info or no scan results there is nothing to compare, so the count is
        // 0.
        if (info == null || results == null) {
            return 0;
        }
        int count = 0;
        for (ScanResult result : results) {
            // The phone's own access point shares the frequency and is excluded by BSSID; for
            // example, three results on 2437 MHz, one of them its own, give 2. String.valueOf
            // turns a null BSSID into "null" instead of throwing.
            if (result.frequency == info.getFrequency() && !result.BSSID.equalsIgnoreCase(String.valueOf(info.getBSSID()))) {
                count++;
            }
        }
        return count;
    }
}
