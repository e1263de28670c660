package app.util;

import com.app.booster.app.BoostApplication;

/** Apps a user can open from the launcher pass; services and background packages do not. */
public final class PackageFilter {

    private PackageFilter() {
    }

    public static boolean isAllowed(String packageName) {
        return BoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
