package app.util;

import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus scan: runs the privacy checks, then the network checks, on a worker thread, and tells
 * its listener the progress (0-100), the risks found so far, the apps it looked at and the two risk lists.
 * The checks follow the order of the labels in R.array.privacy_item and R.array.net_item.
 */
public class AntivirusScanner {

    public interface ScanListener {
        void onScanProgress(int progress);

        /** The first risk was found. */
        void updateBakcgroud();

        /** The privacy checks are done; these are the installed apps they covered. */
        void startAntivirus(List<AppInfo> apps);

        void updateUI(List<ScanItem> risks);

        void onComplete(ArrayList<ScanItem> privacyRisks, ArrayList<ScanItem> netRisks);
    }

    static final long STEP_MILLIS = 150;

    public ScanListener listener;
    private final ArrayList<ScanItem> privacyRisks = new ArrayList<>();
    private final ArrayList<ScanItem> netRisks = new ArrayList<>();
    private volatile boolean cancelled;
    private Thread worker;

    /**
     * Checks the items one by one. Privacy checks fill the first {@code share} percent of the progress;
     * network checks fill the last {@code share} percent and end the scan.
     */
    public void scan(List<ScanItem> items, int share, boolean privacy) {
        cancelled = false;
        worker = new Thread(() -> runChecks(new ArrayList<>(items), share, privacy), "antivirus-scan");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void runChecks(List<ScanItem> items, int share, boolean privacy) {
        Context context = BoostApplication.getInstance();
        int base = privacy ? 0 : 100 - share;
        List<ScanItem> risks = privacy ? privacyRisks : netRisks;
        risks.clear();
        for (int i = 0; i < items.size(); i++) {
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (cancelled) {
                return;
            }
            if (privacy ? isPrivacyRisk(context, i) : isNetworkRisk(context, i)) {
                risks.add(items.get(i));
                if (privacyRisks.size() + netRisks.size() == 1) {
                    listener.updateBakcgroud();
                }
                List<ScanItem> all = new ArrayList<>(privacyRisks);
                all.addAll(netRisks);
                listener.updateUI(all);
            }
            listener.onScanProgress(base + share * (i + 1) / items.size());
        }
        if (cancelled) {
            return;
        }
        if (privacy) {
            listener.startAntivirus(installedApps(context));
        } else {
            listener.onComplete(new ArrayList<>(privacyRisks), new ArrayList<>(netRisks));
        }
    }

    /** 0 USB debugging on, 1 developer options on, 2 no screen lock, 3 text left on the clipboard. */
    static boolean isPrivacyRisk(Context context, int index) {
        switch (index) {
            case 0:
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
            case 1:
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
            case 2:
                KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                return keyguard != null && !keyguard.isDeviceSecure();
            case 3:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard != null && clipboard.hasPrimaryClip();
            default:
                return false;
        }
    }

    /** 0 the connected Wi-Fi is open (no encryption), 1 traffic goes through a proxy, 2 DNS is unencrypted. */
    static boolean isNetworkRisk(Context context, int index) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (index) {
            case 0:
                return ConnectivityChecker.isWifiConnected(context) && isOpenWifi(context);
            case 1:
                return cm.getDefaultProxy() != null;
            case 2:
                Network network = cm.getActiveNetwork();
                LinkProperties link = network == null ? null : cm.getLinkProperties(network);
                return link != null && !link.isPrivateDnsActive();
            default:
                return false;
        }
    }

    /** Whether the access point the phone is connected to announces no security in its scan result. */
    static boolean isOpenWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return false;
        }
        List<ScanResult> results;
        try {
            results = wifi.getScanResults();
        } catch (SecurityException e) {
            return false;
        }
        if (results == null) {
            return false;
        }
        for (ScanResult result : results) {
            if (info.getBSSID().equalsIgnoreCase(result.BSSID)) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                return !(caps.contains("WEP") || caps.contains("WPA") || caps.contains("PSK")
                        || caps.contains("EAP") || caps.contains("SAE") || caps.contains("OWE"));
            }
        }
        return false;
    }

    /** The user-installed apps, with their labels and icons. */
    static List<AppInfo> installedApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || ai.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = ai.packageName;
            app.applicationInfo = ai;
            app.label = String.valueOf(pm.getApplicationLabel(ai));
            app.icon = pm.getApplicationIcon(ai);
            apps.add(app);
        }
        return apps;
    }
}
