/*
 * Builds a scan controller with six checks that read the given network's capabilities and link
 * properties, and the current Wi-Fi connection, each time the controller runs them. A check
 * returns true when it passes. With a null network, the internet check fails, while the
 * login-page, proxy and DNS checks pass.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.booster.app.BoostApplication;

import java.util.Arrays;

/**
 * The Wi-Fi security scan of a network, its modules in the order of the screen's checking list:
 * 0 encryption, 1 internet available, 2 no login page, 3 no proxy, 4 encrypted DNS, 5 signal strength.
 */
public final class ScanFactory {
    /** Below this the signal is too weak for a steady connection. */
    static final int WEAK_SIGNAL_DBM = -80;

    private ScanFactory() {
    }

    public static ScanController create(Network network) {
        Context context = BoostApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The checks are lambdas, so nothing is measured here; each one runs later, on the
        // controller's worker thread.
        return new ScanController(Arrays.asList(
                () -> !ConnectivityChecker.isWifiConnected(context) || !AntivirusScanner.isOpenWifi(context),
                () -> hasCapability(cm, network, NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                () -> !hasCapability(cm, network, NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
                () -> {
                    // With no link properties, whether from a null network or none reported, the
                    // proxy check passes.
                    LinkProperties link = network == null ? null : cm.getLinkProperties(network);
                    return link == null || link.getHttpProxy() == null;
                },
                () -> {
                    LinkProperties link = network == null ? null : cm.getLinkProperties(network);
                    // Missing link properties count as a pass; otherwise only an active private
                    // DNS passes.
                    return link == null || link.isPrivateDnsActive();
                },
                () -> {
                    // Off Wi-Fi there is no Wi-Fi signal to judge, so this check passes.
                    if (!ConnectivityChecker.isWifiConnected(context)) {
                        return true;
                    }
                    WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    // -80 dBm itself passes and -81 dBm fails; missing connection info also
                    // passes.
                    return info == null || info.getRssi() >= WEAK_SIGNAL_DBM;
                }));
    }

    private static boolean hasCapability(ConnectivityManager cm, Network network, int capability) {
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // A missing network or missing capabilities object counts as not having the capability.
        return caps != null && caps.hasCapability(capability);
    }
}
