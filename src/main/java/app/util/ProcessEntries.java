package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;

/** The installed packages as {@link ProcessEntry}s, read from the package manager. */
public final class ProcessEntries {

    private ProcessEntries() {
    }

    public static List<ProcessEntry> getAll() {
        List<ProcessEntry> entries = new ArrayList<>();
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            entries.add(new ProcessEntry(ai.packageName, ai.uid));
        }
        return entries;
    }

    /** The entry of an installed package, or null when it is not installed. */
    public static ProcessEntry find(String packageName) {
        try {
            ApplicationInfo ai = BoostApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return new ProcessEntry(ai.packageName, ai.uid);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
