/*
 * Keeps an installed package's enabled flag and whether it has a launch intent, both derived from
 * its ApplicationInfo. bind computes them for the constructors and refresh. A null info marks the
 * package as absent: disabled, uid -1, not a system app, not launchable.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** An installed package as {@link InstalledAppCache} keeps it. */
public class AppInfo2 {
    public final String packageName;
    public boolean enabled;

    private final PackageManager pm;
    private ApplicationInfo applicationInfo;
    private boolean launcher;

    public AppInfo2(Context context, PackageInfo info) {
        this(context.getPackageManager(), info.packageName, info.applicationInfo);
    }

    private AppInfo2(PackageManager pm, String packageName, ApplicationInfo applicationInfo) {
        this.pm = pm;
        this.packageName = packageName;
        bind(applicationInfo);
    }

    /** Stands for a package the cache does not hold: disabled, no user id. */
    public static AppInfo2 createFallback(Context context, String packageName) {
        return new AppInfo2(context.getPackageManager(), packageName, null);
    }

    private void bind(ApplicationInfo info) {
        applicationInfo = info;
        enabled = info != null && info.enabled;
        // The launch-intent query runs on every bind with a non-null info, so refresh picks up an
        // added or removed launcher entry.
        launcher = info != null && pm.getLaunchIntentForPackage(packageName) != null;
    }

    public int getUid() {
        return applicationInfo == null ? -1 : applicationInfo.uid;
    }

    public boolean isSystemApp() {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean hasLauncherActivity() {
        return launcher;
    }

    public boolean isLaunchable() {
        // Both must hold: an enabled app without a launch intent, or a disabled one with it, is
        // not launchable.
        return enabled && launcher;
    }

    /** Reads the package again from the package manager (after an update). */
    public void refresh() {
        try {
            // GET_UNINSTALLED_PACKAGES also finds a package uninstalled with its data kept. A
            // package that is gone entirely throws, and the catch resets it to the absent state.
            bind(pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES));
        } catch (PackageManager.NameNotFoundException e) {
            bind(null);
        }
    }

    public void onLocaleChanged() {
        // A locale change re-reads the whole package through refresh.
        refresh();
    }
}
