package app.util;

import android.os.Build;

/** Tells whether the phone is of one of the two given makers (manufacturer or brand, any case). */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static boolean matches(Object maker, Object otherMaker) {
        return isMaker(String.valueOf(maker)) || isMaker(String.valueOf(otherMaker));
    }

    private static boolean isMaker(String name) {
        return !name.isEmpty() && (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND));
    }
}
