package app.util;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.app.booster.app.BoostApplication;

/**
 * Install locations: an app's requested one ({@link PackageInfo#installLocation}: -1 unspecified,
 * 0 auto, 1 internal only, 2 prefer external) and the system's default for apps that name none.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    public static int getInstallType(PackageInfo info) {
        return info.installLocation;
    }

    public static int getState() {
        return Settings.Global.getInt(BoostApplication.getInstance().getContentResolver(),
                "default_install_location", 0);
    }
}
