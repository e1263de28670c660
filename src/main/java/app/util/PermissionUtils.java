/*
 * Opens this app's details page in the system settings, started from the application context.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.app.booster.app.BoostApplication;

/** Opens the system page of this app's permissions. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static void openPermissionSettings() {
        BoostApplication app = BoostApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
