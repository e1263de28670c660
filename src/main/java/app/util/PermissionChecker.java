package app.util;

import android.Manifest;

/** Sorts runtime permissions into the groups the app names to the user. */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean isStoragePermission(String permission) {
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
