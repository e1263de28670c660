/*
 * Builds lists of package names to keep. get asks the package manager for the app that handles a
 * dial intent and asks the system for the default SMS app; fromList picks the system apps out of a
 * given list. Both return new lists, which may be empty.
 */
package app.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;

/** Packages whose notifications the notification cleaner keeps: the phone's dialer, messages and system apps. */
public final class DefaultPackages {

    private DefaultPackages() {
    }

    /** The default dialer and messaging apps. */
    public static List<String> get() {
        List<String> packages = new ArrayList<>();
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        // A dial intent with a bare tel: URI resolves to the dialer the system would launch.
        ResolveInfo dialer = pm.resolveActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), 0);
        if (dialer != null && dialer.activityInfo != null) {
            packages.add(dialer.activityInfo.packageName);
        }
        String sms = Telephony.Sms.getDefaultSmsPackage(BoostApplication.getInstance());
        // There may be no default messaging app, in which case nothing is added for it.
        if (sms != null) {
            packages.add(sms);
        }
        return packages;
    }

    /** The system apps among the given ones. */
    public static List<String> fromList(List<AppInfo> apps) {
        List<String> packages = new ArrayList<>();
        for (AppInfo app : apps) {
            // Apps without application info are skipped; FLAG_SYSTEM marks apps installed in the
            // system image.
            if (app.applicationInfo != null && (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                packages.add(app.packageName);
            }
        }
        return packages;
    }
}
