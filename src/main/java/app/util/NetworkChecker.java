/*
 * Runs five network checks in a fixed order (connection, DNS, router, internet access, Wi-Fi
 * encryption) on one worker thread and reports each through the listener. start() walks item
 * indices 0 to 4; for each it calls onItemStart, onItemChecking, onItemChecked and onItemResult in
 * that order, all on the worker thread. passes() picks the check for an index and turns any
 * exception into a failure, and the CheckResult holds the negation, so true means a risk was
 * found. setListener must be called before start(), because the loop calls the listener without a
 * null check.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * The network check: connection, DNS, router, internet access and Wi-Fi encryption, one after the other
 * on a worker thread. Each item's result is true when it found a risk.
 */
public class NetworkChecker {

    /** Page fetched to prove internet access (its host is also resolved for DNS): the first commit does not hold it. */
    private static String probeUrl = "";

    /**
     * Item indices passed to the listener and matched in passes(); ITEM_ENCRYPTION has no case of
     * its own and is reached through the default branch.
     */
    static final int ITEM_CONNECTION = 0;
    static final int ITEM_DNS = 1;
    static final int ITEM_GATEWAY = 2;
    static final int ITEM_INTERNET = 3;
    static final int ITEM_ENCRYPTION = 4;
    /**
     * Bounds the loop in start(), so indices 0 to 4 are each checked exactly once.
     */
    private static final int ITEM_COUNT = 5;
    /**
     * One limit, in milliseconds, shared by the router socket connect, the reachability fallback
     * and both the HTTP connect and read timeouts.
     */
    private static final int TIMEOUT_MS = 3000;

    private final Context context;
    private final Network network;
    private CheckListener listener;

    NetworkChecker(Context context, Network network) {
        // The application context is kept, so a checker that outlives a screen holds no activity.
        this.context = context.getApplicationContext();
        // May be null: hasInternetCapability() then returns false, and the connection item is
        // reported as a risk.
        this.network = network;
    }

    /** Points the internet and DNS items at another page. */
    public static void setProbeUrl(String url) {
        // Static, so the new page applies to every checker, including ones already made, and to
        // the host the DNS item resolves.
        probeUrl = url;
    }

    public int getItemCount() {
        return ITEM_COUNT;
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            for (int i = 0; i < ITEM_COUNT; i++) {
                listener.onItemStart(i);
                listener.onItemChecking(i);
                // passes() returns true when the item is fine, so the negation makes the result
                // true exactly when a risk was found.
                CheckResult result = new CheckResult(!passes(i));
                listener.onItemChecked(i, result);
                listener.onItemResult(i, result);
            }
        }).start();
    }

    private boolean passes(int item) {
        try {
            switch (item) {
                case ITEM_CONNECTION:
                    return hasInternetCapability();
                case ITEM_DNS:
                    // Resolves only the host part of the probe page; passing needs at least one
                    // address, and a lookup failure throws and is caught below.
                    return InetAddress.getAllByName(new URL(probeUrl).getHost()).length > 0;
                case ITEM_GATEWAY:
                    return gatewayAnswers();
                case ITEM_INTERNET:
                    return probeAnswers();
                default:
                    // The encryption item passes unless the connected Wi-Fi is judged open.
                    return !isOpenWifi();
            }
        } catch (Exception e) {
            // Any exception from a check, such as a bad URL, a failed lookup or a socket error,
            // counts as not passing.
            return false;
        }
    }

    private boolean hasInternetCapability() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The router takes a TCP connection on its web port, or at least refuses it (so it is there). */
    private boolean gatewayAnswers() throws Exception {
        // Off Wi-Fi there is no router to test, so the item passes.
        if (!ConnectivityChecker.isWifiConnected(context)) {
            return true;
        }
        String gateway = ConnectivityChecker.getGatewayAddress(context);
        // An all-zero gateway means no router address is known, so the item fails without
        // connecting.
        if ("0.0.0.0".equals(gateway)) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(gateway, 80), TIMEOUT_MS);
            return true;
        } catch (java.net.ConnectException refused) {
            return true;
        } catch (java.io.IOException e) {
            // Other I/O failures, such as a timeout, fall back to a plain reachability test of the
            // same address.
            return InetAddress.getByName(gateway).isReachable(TIMEOUT_MS);
        }
    }

    private boolean probeAnswers() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(probeUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Any 2xx or 3xx code passes; for example 204 passes, while 404 or a -1 for a response
            // that is not valid HTTP fails.
            return code >= 200 && code < 400;
        } finally {
            // Runs whether or not reading the code threw, so the connection is released in both
            // cases.
            connection.disconnect();
        }
    }

    /** True when the connected Wi-Fi, as the last scan saw it, uses no WEP/WPA/SAE/EAP security. */
    private boolean isOpenWifi() {
        // Off Wi-Fi there is no Wi-Fi encryption to judge, so the network is not called open.
        if (!ConnectivityChecker.isWifiConnected(context)) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        List<ScanResult> results = wifi.getScanResults();
        if (info == null || results == null) {
            return false;
        }
        for (ScanResult result : results) {
            // String.valueOf turns a null connected BSSID into the text "null", so the comparison
            // runs without a null check and matches no real BSSID.
            if (result.BSSID != null && result.BSSID.equalsIgnoreCase(String.valueOf(info.getBSSID()))) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                // For example "[WPA2-PSK-CCMP][ESS]" contains WPA and is secured, while "[ESS]"
                // alone counts as open; only the first matching scan entry decides.
                return !(caps.contains("WEP") || caps.contains("WPA") || caps.contains("SAE") || caps.contains("EAP"));
            }
        }
        // A connected network missing from the scan results is not called open.
        return false;
    }
}
