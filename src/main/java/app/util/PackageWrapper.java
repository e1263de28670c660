/*
 * Wraps the PackageInfo of one installed package, fetched together with its signatures, and
 * answers questions about it through the same package manager.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import com.app.booster.app.BoostApplication;

/** An installed package as the package manager reports it. */
public final class PackageWrapper {

    private final PackageManager pm;
    private final PackageInfo info;

    private PackageWrapper(PackageManager pm, PackageInfo info) {
        this.pm = pm;
        this.info = info;
    }

    public static PackageWrapper of(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        // Throws NameNotFoundException for a package that is not installed; GET_SIGNATURES is
        // requested so getSignatures() has data.
        return new PackageWrapper(pm, pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
    }

    public PackageInfo getPackageInfo() {
        return info;
    }

    public Drawable getIcon() {
        // Loads the icon anew through the package manager on each call; the result is not cached.
        return info.applicationInfo.loadIcon(pm);
    }

    public String getVersionName() {
        return info.versionName;
    }

    public int getFlags() {
        return info.applicationInfo.flags;
    }

    public boolean isEnabled() {
        return info.applicationInfo.enabled;
    }

    public boolean isLaunchable() {
        // True only when the package has a launcher entry.
        return pm.getLaunchIntentForPackage(info.packageName) != null;
    }

    public Signature[] getSignatures() {
        return info.signatures;
    }
}
