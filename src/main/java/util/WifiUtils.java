/*
 * Reads the phone's Wi-Fi connection info, its local IP and the MAC of the wlan0 interface. Every
 * call reaches the system through the application instance, so callers pass no Context.
 */
package util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.booster.app.BoostApplication;

import app.util.ConnectivityChecker;

import java.net.NetworkInterface;
import java.util.Collections;

/** Readings of the phone on its Wi-Fi: connection info, address and MAC. */
public final class WifiUtils {
    private WifiUtils() {
    }

    /**
     * Uses the application context, so the manager is not tied to any activity.
     */
    private static WifiManager wifi() {
        return (WifiManager) BoostApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getWifiInfo() {
        return wifi().getConnectionInfo();
    }

    public static String getLocalIp() {
        return ConnectivityChecker.getInternalIp(BoostApplication.getInstance());
    }

    /** The Wi-Fi interface's MAC; Android's stand-in address when the system hides it. */
    public static String getLocalMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 with a readable hardware address counts; all
                // others are skipped.
                if (!"wlan0".equals(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, with a colon before every byte
                    // but the first; %02X prints a negative byte as its unsigned value, so (byte)
                    // -1 gives "FF".
                    text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when no wlan0 address was found or the lookup threw.
        return "02:00:00:00:00:00";
    }
}
