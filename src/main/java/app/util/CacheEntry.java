package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

import java.io.File;

/** What an APK file on storage holds (package, version, label), read once per file version. */
public class CacheEntry {
    final String path;
    final long size;
    final long lastModified;
    private final String packageName;
    private final long versionCode;
    private final String label;

    CacheEntry(File file) {
        path = file.getAbsolutePath();
        size = file.length();
        lastModified = file.lastModified();
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            packageName = info.packageName;
            versionCode = info.getLongVersionCode();
            CharSequence appLabel = info.applicationInfo.loadLabel(pm);
            label = appLabel == null ? file.getName() : appLabel.toString();
        } else {
            packageName = null;
            versionCode = -1;
            label = file.getName();
        }
    }

    /** The APK as a junk item: suggested (and checked) when it is broken or its app is installed at its version or newer. */
    public JunkItem toJunkItem() {
        JunkItem item = new JunkItem();
        item.category = CleanResult.APK_FILE;
        item.name = label;
        item.path = path;
        item.size = size;
        item.fileCount = 1;
        item.suggested = packageName == null || installedVersion() >= versionCode;
        item.selected = item.suggested;
        return item;
    }

    private long installedVersion() {
        try {
            return BoostApplication.getInstance().getPackageManager()
                    .getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
