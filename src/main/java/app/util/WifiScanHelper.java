package app.util;

import android.content.Context;

/** Whether the first Wi-Fi security scan still has to send its scene broadcast (once per install). */
public final class WifiScanHelper {
    static final String PREFS = "wifi_scan";
    static final String KEY_SCENE_PENDING = "scene_broadcast_pending";

    private WifiScanHelper() {
    }

    public static boolean isSceneBroadcastPending(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SCENE_PENDING, true);
    }

    public static void setSceneBroadcastPending(Context context, boolean pending) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SCENE_PENDING, pending).apply();
    }
}
