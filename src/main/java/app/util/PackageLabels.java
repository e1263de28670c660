/*
 * Reads the display label of packages, falling back to the package name when no label loads,
 * either for one package or as a map over every installed package.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

import java.util.HashMap;
import java.util.Map;

/** The label a package shows under its icon. */
public final class PackageLabels {

    private PackageLabels() {
    }

    public static String getLabel(PackageManager pm, PackageInfo info) {
        CharSequence label = info.applicationInfo.loadLabel(pm);
        // A null label falls back to the package name, so the result is not null.
        return label == null ? info.packageName : label.toString();
    }

    /** Each installed package's label, by package name. */
    public static Map<String, String> getLabels() {
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        Map<String, String> labels = new HashMap<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Package names are unique among installed packages, so each key is written once.
            labels.put(info.packageName, getLabel(pm, info));
        }
        return labels;
    }
}
