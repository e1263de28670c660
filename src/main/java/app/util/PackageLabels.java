package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The label a package shows under its icon. */
public final class PackageLabels {

    private PackageLabels() {
    }

    public static String getLabel(PackageManager pm, PackageInfo info) {
        CharSequence label = info.applicationInfo.loadLabel(pm);
        return label == null ? info.packageName : label.toString();
    }
}
