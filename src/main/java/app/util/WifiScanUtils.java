package app.util;

import android.content.Context;

/** Whether the first-speed-test scene is still to be sent: true until the first speed test sends it. */
public final class WifiScanUtils {

    private static final String PREFS = "wifi_scan";
    private static final String KEY_SCAN_ENABLED = "scan_enabled";

    private WifiScanUtils() {
    }

    public static boolean isScanEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SCAN_ENABLED, true);
    }

    public static void setScanEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SCAN_ENABLED, enabled).apply();
    }
}
