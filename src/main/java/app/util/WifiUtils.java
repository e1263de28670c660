/*
 * Wraps WifiManager for the WiFi screens. getScanResults reduces the last scan to one entry per
 * SSID. getSignalLevel and getCipherType turn raw values into a display level and a security type.
 * createConfiguration, findConfiguration and connect build, look up and join networks. SSIDs and
 * passwords are wrapped in double quotes, as WifiConfiguration stores them, so lookups compare the
 * quoted forms.
 */
package app.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** WiFi scan results, security type, saved networks and connecting (WifiManager). */
public final class WifiUtils {

    /**
     * WPA covers any capability string containing PSK, SAE or EAP, so it also stands for WPA3 and
     * enterprise networks.
     */
    public enum CipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    /** Levels a signal is shown in (0 to SIGNAL_LEVELS - 1). */
    static final int SIGNAL_LEVELS = 4;

    private WifiUtils() {
    }

    public static WifiManager getWifiManager(Context context) {
        // The manager is always taken from the application context, so no activity context is
        // passed to the system service.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static WifiInfo getConnectionInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }

    /** The named networks of the last scan, one per name (its strongest access point). */
    public static List<ScanResult> getScanResults(WifiManager wifiManager) {
        // LinkedHashMap keeps SSIDs in the order first seen. Putting a stronger access point under
        // an existing key replaces the value without moving its position.
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        for (ScanResult result : wifiManager.getScanResults()) {
            // Hidden networks, whose SSID is empty or null, are dropped.
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            ScanResult known = bySsid.get(result.SSID);
            // If two access points have an equal level, the one seen first stays.
            if (known == null || result.level > known.level) {
                bySsid.put(result.SSID, result);
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    /** The signal's level from 0 (at -100 dBm or weaker) to SIGNAL_LEVELS - 1 (at -55 dBm or stronger), in even steps. */
    public static int getSignalLevel(int rssi) {
        if (rssi <= -100) {
            return 0;
        }
        if (rssi >= -55) {
            return SIGNAL_LEVELS - 1;
        }
        // Integer division truncates. For example, -80 gives 20 * 3 / 45 = 1 and -56 gives 44 * 3
        // / 45 = 2. So level 1 starts at -85, level 2 at -70, and level 3 at -55.
        return (rssi + 100) * (SIGNAL_LEVELS - 1) / 45;
    }

    public static CipherType getCipherType(String capabilities) {
        if (capabilities == null) {
            return CipherType.WIFICIPHER_NOPASS;
        }
        // WEP is checked first, so a string naming both WEP and PSK counts as WEP. Anything
        // without these markers, such as a plain "[ESS]", counts as open.
        if (capabilities.contains("WEP")) {
            return CipherType.WIFICIPHER_WEP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("SAE") || capabilities.contains("EAP")) {
            return CipherType.WIFICIPHER_WPA;
        }
        return CipherType.WIFICIPHER_NOPASS;
    }

    /** The saved configuration of a network, or null. */
    public static WifiConfiguration findConfiguration(String ssid, Context context) {
        List<WifiConfiguration> saved = getWifiManager(context).getConfiguredNetworks();
        // getConfiguredNetworks can return null, and null means no saved network matches.
        if (saved != null) {
            for (WifiConfiguration config : saved) {
                // Saved SSIDs are quoted, so the name is quoted before comparing. The first match
                // wins.
                if (quoted(ssid).equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createConfiguration(String ssid, String password, CipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        switch (type) {
            case WIFICIPHER_WEP:
                // A quoted key is taken as an ASCII passphrase. It is stored in slot 0 and used
                // for transmission, with shared-key authentication.
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                // A quoted preSharedKey is taken as a passphrase, not a hex key.
                config.preSharedKey = quoted(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                // Open networks use no key management and get no password.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /** Joins the network: a saved one by its id, a new one is added first. */
    public static boolean connect(WifiConfiguration config, Context context) {
        WifiManager manager = getWifiManager(context);
        // A negative networkId means the network is not saved yet, so it is added. addNetwork
        // returns -1 on failure, and the check below then returns false without calling
        // enableNetwork. Passing true to enableNetwork also disables the other saved networks.
        int networkId = config.networkId >= 0 ? config.networkId : manager.addNetwork(config);
        return networkId >= 0 && manager.enableNetwork(networkId, true);
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
