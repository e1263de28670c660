/*
 * Checks runtime permissions through one shared instance and asks the system for the ones still
 * missing. getDeniedPermissions() collects those not granted and returns null when none are
 * missing, which is the sign hasPermissions() tests for. requestPermissions() passes the request
 * code through, so the caller's activity gets it back with the results.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: which are granted and asking for the others. */
public final class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance(Context context) {
        // The context is ignored; every caller gets the same instance.
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array also yields null here, so it counts as fully granted.
        return getDeniedPermissions(context, permissions) == null;
    }

    /** The permissions not granted, or null when all are. */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!INSTANCE.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        // Null rather than an empty array when every permission is granted.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // The answer arrives in the activity's permission result callback with this request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
