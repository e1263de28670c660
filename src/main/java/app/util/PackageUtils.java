/*
 * Static queries and actions on installed packages and APK files through PackageManager and
 * ActivityManager. Single-package lookups mostly go through PackageWrapper.of and turn
 * NameNotFoundException into a fallback that differs by method: null for icon, info and version
 * name, false for external storage, true for enabled and launchable. getAppFlags combines flag
 * tests with isEnabled and isRemovable, and isRemovable depends on the install type from BuildInfo
 * and a state value cached when the class loads. APK archives are parsed by pointing the parsed
 * ApplicationInfo at the archive path before labels or icons are read.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.app.booster.app.BoostApplication;

import java.util.List;

public class PackageUtils {

    private static final String TAG = StringDecoder.decode("");


    /**
     * Read once at class initialisation; isRemovable compares it with 2 when the install type is
     * -1.
     */
    private static int state = BuildInfo.getState();

    /**
     * Bit checked in getAppFlags; a package with it set gets index 0 false, like a system app.
     */
    public static final int FLAG_SYSTEM_BUNDLED = 1 << 29;


    /**
     * One label per package, in the order PackageManager returns them, including those listed
     * because of GET_UNINSTALLED_PACKAGES.
     */
    public static String[] getInstalledAppLabels(final Context context) {
        final Context appContext = context.getApplicationContext();
        final PackageManager pm = appContext.getPackageManager();
        final List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        final int count = apps.size();
        final String[] labels = new String[count];

        ApplicationInfo appInfo;

        for (int i = 0; i < count; i++) {
            appInfo = apps.get(i).applicationInfo;
            labels[i] = appInfo.loadLabel(pm).toString();
        }

        return labels;
    }

    /**
     * Index 1 is false only for a disabled package. For enabled packages the checks run in order:
     * the external-storage flag gives index 0 true even for system apps, the bundled or system
     * flag gives false, and anything else takes isRemovable. Unknown packages count as enabled
     * because isEnabled returns true when the name is not found.
     */
    public static boolean[] getAppFlags(final PackageInfo info) {
        final int flag = info.applicationInfo.flags;
        final boolean[] arr = new boolean[2];
        if (!isEnabled(info.packageName)) {
            arr[0] = false;
            arr[1] = false;
            return arr;
        }

        if ((flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            arr[0] = true;
            arr[1] = true;
        }
        else if ((flag & FLAG_SYSTEM_BUNDLED) != 0 || isSystemFlag(flag)) {
            arr[0] = false;
            arr[1] = true;
        }
        else {
            arr[0] = isRemovable(info);
            arr[1] = true;
        }

        return arr;
    }

    /**
     * Gingerbread and later address the package through the intent data URI; older releases name
     * an explicit component and pass the package as an extra whose key differs on Froyo.
     */
    public static Intent buildSettingsIntent(final String pkgName) {
        final int api = Build.VERSION.SDK_INT;
        Intent intent;
        if (api >= Build.VERSION_CODES.GINGERBREAD) {
            intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.fromParts(StringDecoder.decode(""), pkgName, null));

        }
        else {
            intent = new Intent(StringDecoder.decode(""));
            intent.setClassName(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            if (api == Build.VERSION_CODES.FROYO) {
                intent.putExtra(StringDecoder.decode(""),
                        pkgName);
            }
            else {
                intent.putExtra(StringDecoder.decode(""),
                        pkgName);
            }
        }

        return intent;
    }

    /**
     * Parses the APK without installing it; a parse exception or an unparsable archive yields
     * null.
     */
    public static Drawable loadArchiveIcon(final Context context,
                                           final String apkPath) {
        final PackageManager pm = context.getPackageManager();

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
        } catch (final Exception e) {
            // ignored
        }

        if (pkgInfo == null) {
            return null;
        }

        final ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // Pointing both source directories at the APK lets PackageManager read resources such as
        // the icon from the archive itself.
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }

        return pm.getApplicationIcon(appInfo);
    }

    /**
     * Uses the application instance's PackageManager rather than a passed Context; returns null
     * when the package is not installed.
     */
    public static String getAppLabel(final String pkgName) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;

        try {
            pm = BoostApplication.getInstance().getPackageManager();
            appInfo = pm.getApplicationInfo(pkgName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return appInfo != null ? pm.getApplicationLabel(appInfo).toString()
                : null;
    }

    public static AppInfo getArchiveAppInfo(final Context context, final String apkPath) {
        return parseArchiveInfo(context, apkPath, true);
    }

    /**
     * flagIcon decides whether the icon Drawable is loaded, which getArchiveAppSummary skips; a
     * null label becomes an empty string.
     */
    private static AppInfo parseArchiveInfo(final Context context,
                                            final String apkPath, final boolean flagIcon) {
        final PackageManager pm = context.getPackageManager();

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
        } catch (final Exception e) {
            // ignored
        }

        if (pkgInfo == null) {
            return null;
        }

        final ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // Same archive-path setup as loadArchiveIcon, needed before the label and icon are read.
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        final AppInfo app = new AppInfo();
        app.packageName = pkgInfo.packageName;
        app.versionName = pkgInfo.versionName;
        app.versionCode = pkgInfo.versionCode;
        final CharSequence label = pm.getApplicationLabel(appInfo);
        if (label != null) {
            app.label = label.toString();
        }
        else {
            app.label = "";
        }
        if (flagIcon) {
            app.icon = pm.getApplicationIcon(appInfo);
        }
        return app;
    }

    /**
     * Holder filled by parseArchiveInfo; icon stays null when no icon was requested.
     */
    public static class AppInfo {
        public String packageName;
        public String label;
        public Drawable icon;
        public int versionCode;
        public String versionName;
    }


    public static AppInfo getArchiveAppSummary(final Context context, final String apkPath) {
        return parseArchiveInfo(context, apkPath, false);
    }

    /**
     * Returns null for a null context, a null or empty name, any exception from the lookup, or
     * when PackageManager has no installer recorded.
     */
    public static String getInstallerPackage(final Context context, final String pkgName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        final PackageManager pm = context.getPackageManager();
        String installerPackageName = null;
        try {
            installerPackageName = pm.getInstallerPackageName(pkgName);
        } catch (final Exception e) {
            // ignored
        }
        return installerPackageName;
    }

    public static Drawable getIcon(final String pkg) {
        try {
            return PackageWrapper.of(pkg).getIcon();
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfo(final Context context,
                                             final String packageName) {
        try {
            return PackageWrapper.of(packageName).getPackageInfo();
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(final String packageName) {
        try {
            return PackageWrapper.of(packageName).getVersionName();
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Falls back to defCode when getPackageInfo finds no package.
     */
    public static int getVersionCode(final Context context, final String packageName,
                                     final int defCode) {
        final PackageInfo pkgInfo = getPackageInfo(context, packageName);
        return pkgInfo != null ? pkgInfo.versionCode : defCode;
    }

    /**
     * True when at least one activity resolves the intent; a null list counts as none.
     */
    public static boolean canHandleIntent(final Context context, final Intent intent) {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }


    /**
     * True when the first install time equals the last update time, meaning the app has not been
     * updated since it was installed.
     */
    public static boolean isFirstInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 应用程序信息包，这个信息包中包含了应用程序的所有信息数据
        return pi.firstInstallTime == pi.lastUpdateTime;

    }


    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean isOnExternalStorage(final Context context, final String packageName) {
        try {
            final int flags = PackageWrapper.of(packageName).getFlags();
            return (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An unknown package is reported as enabled, which keeps getAppFlags from returning early for
     * it.
     */
    public static boolean isEnabled(final String packageName) {
        try {
            return PackageWrapper.of(packageName).isEnabled();
        } catch (final PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Any non-null PackageInfo means installed; NameNotFoundException leaves the result false.
     */
    public static boolean isInstalled(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        boolean isInstalled = false;
        try {
            isInstalled = pm.getPackageInfo(packageName, 0) != null;
        } catch (final PackageManager.NameNotFoundException e) {
            // ignored
        }
        return isInstalled;
    }

    /**
     * An unknown package is reported as launchable.
     */
    public static boolean isLaunchable(final Context context, final String packageName) {
        try {
            return PackageWrapper.of(packageName).isLaunchable();
        } catch (final PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static void killProcess(final ActivityManager am, final String packageName) {
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Casts the looked-up system service to ActivityManager and kills the package's background
     * processes through killProcess.
     */
    public static void killBackground(final Context context, final String packageName) {
        final ActivityManager am = (ActivityManager) context
                .getSystemService(StringDecoder.decode(""));
        killProcess(am, packageName);
    }

    /**
     * A null PackageInfo is not removable; otherwise true for install types 2 and 0, and for type
     * -1 only when the cached state is 2.
     */
    public static boolean isRemovable(final PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        final int type = BuildInfo.getInstallType(packageInfo);

        return (type == 2 ||
                type == 0 ||
                (type == -1 && state == 2));
    }

    private static boolean isSystemFlag(final int flag) {
        return (flag & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * True only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is clear, so a preinstalled
     * app that has received an update returns false.
     */
    public static boolean isSystemFlagOnly(final int flag) {
        return (flag & ApplicationInfo.FLAG_SYSTEM) != 0
                && (flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }

}
