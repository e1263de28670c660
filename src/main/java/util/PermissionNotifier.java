package util;

import app.util.AnalyticsManager;

/** Reports that the user just granted usage access in the system settings. */
public final class PermissionNotifier {

    private PermissionNotifier() {
    }

    public static void notifyGranted() {
        AnalyticsManager.logEvent("usage_access_granted");
    }
}
