/*
 * Reads one system property through reflection the first time it is asked and caches the answer
 * for the process.
 */
package app.util;

/** Tells whether the phone runs Xiaomi's MIUI. */
public final class MiuiUtils {

    /**
     * Null until the first isMiui call, then holds the answer.
     */
    private static Boolean miui;

    private MiuiUtils() {
    }

    public static boolean isMiui() {
        if (miui == null) {
            // Any value but the "unknown" fallback counts as true.
            miui = !"unknown".equals(systemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection; any failure
            // falls back to "unknown", which gives false.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, key, "unknown");
        } catch (Exception e) {
            return "unknown";
        }
    }
}
