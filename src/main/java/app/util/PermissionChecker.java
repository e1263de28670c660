/*
 * Holds the storage permissions the cleaner needs and tests whether a set of permissions is
 * granted. It also sorts a single permission name into the storage, location or phone group by
 * exact name comparison.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Sorts runtime permissions into the groups the app names to the user, and checks the cleaner's. */
public final class PermissionChecker {

    /** What the cleaner needs to read the phone's files. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionChecker() {
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isStoragePermission(String permission) {
        // Matches exact names only, so any permission not listed here returns false.
        return Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
    }

    public static boolean isLocationPermission(String permission) {
        return Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission);
    }

    public static boolean isPhonePermission(String permission) {
        return Manifest.permission.READ_PHONE_STATE.equals(permission);
    }
}
