/*
 * Answers questions about the current network through static methods that each ask the system
 * service again, so nothing is cached and every answer reflects the moment of the call. The is*
 * checks read the capabilities of the active network, getNetworkType and getNetworkName build on
 * them, and the Wi-Fi helpers format addresses and signal strength read from WifiManager. Some
 * methods use the application instance instead of the passed context.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.app.booster.app.BoostApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/** The phone's network as the connectivity, Wi-Fi and telephony managers report it. */
public final class ConnectivityChecker {

    private ConnectivityChecker() {
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, so every is* check below returns false.
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Only the INTERNET capability is tested, not whether the connection was validated as
        // working.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        // Wi-Fi is tested first, so a network reporting both transports counts as "wifi".
        return isWifiConnected(context) ? "wifi" : isMobileConnected(context) ? "mobile" : "none";
    }

    public static Network getCurrentNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();
    }

    /** SSID of the connected Wi-Fi without quotes, or "" when none is known. */
    public static String getWifiName(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is the platform's placeholder for an SSID it cannot or will not report, so
        // it is treated like no SSID at all.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The platform wraps a readable SSID in quotes, so "\"Home\"" becomes Home; the length
        // check keeps a single quote character from being cut to an empty string.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** The Wi-Fi's name, else the mobile operator's, else "". */
    public static String getNetworkName(Context context) {
        if (isWifiConnected(context)) {
            return getWifiName(context);
        }
        return isMobileConnected(context) ? getIspName() : "";
    }

    public static String getIspName() {
        // Uses the application instance, not a caller's context; a missing service or operator
        // name gives "".
        TelephonyManager tm = (TelephonyManager) BoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** 2, 3 or 5 for a 2G, 3G or 4G mobile network; 0 when unknown. */
    public static int getMobileNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type;
        try {
            // Without the phone-state permission this throws SecurityException, which is reported
            // as unknown.
            type = tm.getNetworkType();
        } catch (SecurityException e) {
            return 0;
        }
        // 4G types map to 5, not 4; any type not listed, such as NR, falls to the default and
        // gives 0.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 5;
            default:
                return 0;
        }
    }

    private static String formatIp(int ip) {
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /** The phone's address on the Wi-Fi. */
    public static String getInternalIp(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        return formatIp(info == null ? 0 : info.getIpAddress());
    }

    /** The Wi-Fi router's address. */
    public static String getGatewayAddress(Context context) {
        DhcpInfo dhcp = wifi(context).getDhcpInfo();
        return formatIp(dhcp == null ? 0 : dhcp.gateway);
    }

    /** Signal of the connected Wi-Fi, e.g. "-55 dBm". */
    public static String getSignalStrength() {
        WifiInfo info = wifi(BoostApplication.getInstance()).getConnectionInfo();
        // With no connection info the result is "0 dBm".
        return (info == null ? 0 : info.getRssi()) + " dBm";
    }

    /**
     * The context is not used; the URL must be http or https for the cast to hold, and no request
     * is sent until the caller connects.
     */
    public static HttpURLConnection open(Context context, String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
