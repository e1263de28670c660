/*
 * Lists running and installed apps for a memory and storage cleaner, keeps one state value per
 * package, and offers size, icon and unit helpers. getInstance builds one AppManager whose
 * constructor loads every stored package state into a HashMap. Every later read goes to that map,
 * while putState, removeState and deleteState write both the map and the database.
 * collectRunningApps walks running processes and then started services, merging each package into
 * a caller-owned cache and consulting getState, isUserProcess and isProtected. queryRunningApps
 * and the load methods refill shared static lists that they also return, so callers see later
 * reloads. The white and system lists stay empty, and match nothing, until loadWhiteList and
 * loadSystemList have run.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Per-package state, the database helper and the listeners live in the single instance that
 * getInstance builds; most helpers are static and share the static lists and time-stamped caches
 * declared below.
 */
public class AppManager {
    /**
     * Binary multiples that formatBytes compares against to pick a unit; for example 1536 bytes is
     * at least KB_UNIT but below MB_UNIT, so it is shown as 1536 / 1024 = 1.5 in the kilobyte
     * unit.
     */
    public static final long BYTE_UNIT = 1;
    public static final long KB_UNIT   = 1024L;
    public static final long MB_UNIT   = 1024L * 1024;
    public static final long GB_UNIT   = 1024L * 1024 * 1024;

    /**
     * Values kept in the state map and table; getState returns STATE_NONE for a package with no
     * stored row, and computeState replaces that zero with one of the other two.
     */
    public static final int STATE_PROTECTED  =  1;
    public static final int STATE_KILLABLE   = -1;
    public static final int STATE_NONE       =  0;

    /**
     * Mode value for collectRunningApps; being 0 it differs from STATE_WHITELISTED, so in this
     * mode packages stored with state 1 are not skipped either.
     */
    public static final int SORT_NONE        =  0;
    /**
     * Has the same value 1 as STATE_PROTECTED, so each check against STATE_WHITELISTED also
     * matches a package stored as protected, for example one set by toggleState while it was
     * unselected.
     */
    public static final int STATE_WHITELISTED = 1;

    private static final boolean DEBUG_LOG = false;

    /**
     * Settings.Secure key whose value isAccessibilityEnabled splits into flattened component
     * names.
     */
    private static final String ACCESSIBILITY_SERVICES_KEY = StringDecoder.decode("");

    /**
     * Asset names handed to ConfigLoader.loadList by loadWhiteList and loadSystemList.
     */
    public static final String WHITE_LIST_ASSET   = StringDecoder.decode("");
    public static final String SYSTEM_LIST_ASSET  = StringDecoder.decode("");

    private static final String TAG = AppManager.class.getSimpleName();

    /**
     * queryRunningApps clears and refills this one list and returns it, so a list a caller got
     * earlier changes on the next query; loadRunningCached serves it while it is non-empty.
     */
    private static final List<AppInfo> RUNNING_CACHE  = new ArrayList<>();
    /**
     * Cleared and refilled by loadInstalledApps and loadUserApps and exposed by getUserApps; the
     * size callbacks used below API 26 search it by package name after it has been filled.
     */
    private static final List<AppInfo> USER_APPS      = new ArrayList<>();
    /**
     * Cleared and refilled by loadFilteredApps and exposed by getFilteredApps; its size callbacks
     * search this list, not USER_APPS.
     */
    private static final List<AppInfo> FILTERED_APPS = new ArrayList<>();

    /**
     * NAME_ORDER sorts ascending by label; the four size and time comparators put the largest or
     * newest value first.
     */
    public static final Comparator<AppInfo> NAME_ORDER = new NameOrder();
    public static final Comparator<AppInfo> CACHE_SIZE_ORDER = new CacheSizeOrder();
    public static final Comparator<AppItem> ITEM_SIZE_ORDER = new ItemSizeOrder();
    public static final Comparator<AppInfo> INSTALL_TIME_ORDER = new InstallTimeOrder();
    public static final Comparator<AppInfo> DATA_SIZE_ORDER = new DataSizeOrder();
    /**
     * Each database method asks this helper for a writable database and closes it before
     * returning.
     */
    private final AppDatabase dbHelper;

    /**
     * Package name to state, a mirror of the table rows; the access methods lock on the map
     * itself.
     */
    private final HashMap<String, Integer> stateCache = new HashMap<>();
    /**
     * Guarded by its own lock; addListener keeps each listener at most once.
     */
    private final ArrayList<StateListener> listeners = new ArrayList<>();
    private static AppManager instance;

    /**
     * Milliseconds: the foreground package is looked up again after 30 s and the default launcher
     * after 300 s, that is five minutes.
     */
    private static final int CURRENT_PKG_TTL_MS = 30_000;
    private static final int LAUNCHER_TTL_MS = 300_000;

    /**
     * Used only by isInKeepList, with the same rule as the white list: exact match, or a prefix
     * match for an entry ending in the decoded marker.
     */
    private static final String[] KEEP_PREFIXES = {
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")
    };
    /**
     * Empty arrays until loaded, so every white and system list check answers false before
     * loadWhiteList and loadSystemList run.
     */
    private static String[] WHITE_LIST   = new String[0];
    private static String[] SYSTEM_LIST  = new String[0];
    /**
     * A time of 0 makes the first lookup run as soon as elapsedRealtime exceeds the TTL, which
     * holds on any device up for longer than 30 s; before that the cached null is returned.
     */
    private static String   CURRENT_PKG  = null;
    private static long      CURRENT_PKG_TIME = 0;
    private static String   LAUNCHER_PKG = null;
    private static long      LAUNCHER_PKG_TIME = 0;
    /**
     * Filled lazily by getLauncherPackages and emptied by clearLauncherCache, both synchronized on
     * the class.
     */
    private static ArrayList<String> LAUNCHER_PACKAGES = new ArrayList<>();

    /**
     * Reached only through getInstance; every row of the state table is read on the calling
     * thread, the first column as the package key and the second as its int state, before the
     * cursor and database are closed.
     */
    private AppManager(Context context) {
        dbHelper = new AppDatabase(context.getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query(
                StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")},
                null, null, null, null, null
        );
        while (c.moveToNext()) {
            stateCache.put(c.getString(0), c.getInt(1));
        }
        c.close();
        db.close();
    }

    // In SORT_NONE mode every app is listed, otherwise only the selected ones.
    private static void addIfVisible(RunningAppInfo app, List<RunningAppInfo> out, int mode) {
        // A package reached through several processes or services is the same cached object each
        // time, so the contains check keeps it to one entry in the output.
        if (!out.contains(app) && (app.selected || mode == SORT_NONE))
            out.add(app);
    }

    /**
     * Passes STATE_WHITELISTED as the mode, so packages stored with state 1 are skipped and only
     * selected apps are returned.
     */
    public static List<RunningAppInfo> getRunningApps(Context ctx,
                                                      ActivityManager am,
                                                      HashMap<String, RunningAppInfo> cache,
                                                      boolean withLabels,
                                                      boolean unlockKeepAlive,
                                                      ProgressTask<Void, RunningAppInfo, Void> task) {
        return collectRunningApps(ctx, am, cache, withLabels, unlockKeepAlive, task, STATE_WHITELISTED);
    }

    /**
     * The cache belongs to the caller and is reused across calls: a package already in it skips
     * the user-process check and the binding and only gains the pid and uid. Progress goes to the
     * task, if one is given, and the return value holds the apps visible under the mode.
     */
    public static List<RunningAppInfo> collectRunningApps(Context ctx,
                                                          ActivityManager am,
                                                          HashMap<String, RunningAppInfo> cache,
                                                          boolean withLabels,
                                                          boolean unlockKeepAlive,
                                                          ProgressTask<Void, RunningAppInfo, Void> task,
                                                          int mode) {
        SystemClock.elapsedRealtime();

        List<RunningAppInfo> visible = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();

        // A null process list returns the empty result before the task total is set.
        if (procs == null) {
            return visible;
        }
        // The total counts processes only; service entries published later are not included in it.
        if (task != null) {
            task.setTotal(procs.size());
        }

        // At most 100 services are examined.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        AppManager mgr = getInstance(ctx);

        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            String pkg = getProcessPackageName(proc);
            // Ignored packages are dropped before the cache lookup, so they never enter the cache
            // or the result.
            if (IgnoreList.getInstance(ctx).contains(pkg)) {
                continue;
            }
            RunningAppInfo info = cache.get(pkg);
            if (info == null) {
                // A non-user package still publishes an empty update so the progress count moves
                // by one; it is not cached, so it is checked again on the next call.
                if (!isUserProcess(pkg, proc.uid)) {
                    if (task != null) {
                        task.publish();
                    }
                    continue;
                }
                info = new RunningAppInfo();
                // With labels the entry is filled from the ProcessEntries record; without them it
                // is filled from the raw process and launchable is computed directly.
                if (withLabels) {
                    info.bindProcessEntry(ProcessEntries.find(pkg), proc);
                } else {
                    info.bindProcess(pkg, proc);
                    info.launchable = PackageUtils.isLaunchable(ctx, pkg);
                }
                // The selection is taken from the manager's stored state before the protection
                // rules below may clear it.
                info.loadState(mgr);
                if (AppConfig.PACKAGE_ROOT.equals(pkg)) {
                    info.selected = false;
                    info.ownApp = true;
                    info.locked = true;
                }
                // With unlockKeepAlive, an app that isProtected reports (foreground, default
                // launcher, keepAlive or any package from getLauncherPackages) is left unselected.
                if (unlockKeepAlive && info.selected && isProtected(info)) {
                    info.selected = false;
                }
            }
            // Runs for cached and new entries alike; a newly built entry skipped here is not
            // stored in the cache, so it is rebuilt on the next call.
            if (mgr.getState(pkg) == STATE_WHITELISTED && mode == STATE_WHITELISTED) {
                continue;
            }
            // addPid collects the pids of every process of the package, and storing the entry
            // makes later processes and services of the same package reuse it.
            info.addPid(proc.pid);
            cache.put(pkg, info);
            info.uid = proc.uid;
            // An invalid labelled entry keeps its pid in the cache but is neither published nor
            // listed.
            if (withLabels && !info.isValid()) {
                continue;
            }
            if (task != null) {
                task.publish(info);
            }
            addIfVisible(info, visible, mode);
        }

        if (services != null) {
            for (ActivityManager.RunningServiceInfo svc : services) {
                // Services that are not started, or are restarting, are left out.
                if (!svc.started || svc.restarting > 0L) {
                    continue;
                }
                String pkg = svc.service.getPackageName();
                if (IgnoreList.getInstance(ctx).contains(pkg)) {
                    continue;
                }
                RunningAppInfo info = cache.get(pkg);
                // Same steps as the process loop, except that a non-user service publishes nothing
                // and the own-package branch is absent.
                if (info == null) {
                    if (!isUserProcess(pkg, svc.uid)) {
                        continue;
                    }
                    info = new RunningAppInfo();
                    if (withLabels) {
                        info.bindServiceEntry(ProcessEntries.find(pkg), svc);
                    } else {
                        info.bindService(pkg, svc);
                        info.launchable = PackageUtils.isLaunchable(ctx, pkg);
                    }
                    info.loadState(mgr);
                    if (unlockKeepAlive && info.selected && isProtected(info)) {
                        info.selected = false;
                    }
                }
                if (mgr.getState(pkg) == STATE_WHITELISTED && mode == STATE_WHITELISTED) {
                    continue;
                }
                info.addPid(svc.pid);
                info.uid = svc.uid;
                cache.put(pkg, info);
                if (withLabels && !info.isValid()) {
                    continue;
                }
                if (task != null) {
                    task.publish(info);
                }
                addIfVisible(info, visible, mode);
            }
        }
        return visible;
    }

    /**
     * Sums data, cache and app bytes that StorageStatsManager reports for the app's uid on its
     * storage volume; an IOException from the query reaches the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private long getAppStorageSize(Context context, ApplicationInfo app) throws IOException {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(StringDecoder.decode(""));
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        StorageStats storageStats = storageStatsManager.queryStatsForUid(app.storageUuid, app.uid);
        return storageStats.getDataBytes() + storageStats.getCacheBytes() + storageStats.getAppBytes();
    }

    /**
     * From API 21 sets the recents task entry to an empty label, the adtopicon bitmap and color 0.
     */
    public static void applyTaskIcon(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(
                    "",
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.adtopicon),
                    0));
        }
    }

    /**
     * An entry matches its exact package name; an entry ending in the decoded marker also matches
     * any package that starts with the whole entry. pkg must be non-null once the list holds
     * entries.
     */
    public static boolean isInWhiteList(String pkg) {
        for (String entry : WHITE_LIST) {
            if (pkg.equals(entry)) {
                return true;
            }
            if (entry.endsWith(StringDecoder.decode("")) && pkg.startsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the cached foreground or default launcher package, an app flagged keepAlive, or any
     * package in getLauncherPackages; the first two lookups may refresh their caches.
     */
    public static boolean isProtected(RunningAppInfo app) {
        if (app.packageName.equals(getCurrentPackage()) || app.packageName.equals(getLauncherPackage())) {
            return true;
        }
        if (app.keepAlive) {
            return true;
        }
        return getLauncherPackages().contains(app.packageName);
    }

    /**
     * Same first check as isProtected, without the keepAlive flag or the launcher package list.
     */
    public static boolean isLauncherOrCurrent(String pkg) {
        return pkg.equals(getCurrentPackage()) || pkg.equals(getLauncherPackage());
    }

    /**
     * Exact matches only, and a null package is never in the list.
     */
    public static boolean isInSystemList(String pkg) {
        if (pkg == null) return false;
        for (String entry : SYSTEM_LIST) {
            if (pkg.equals(entry)) return true;
        }
        return false;
    }

    /**
     * True when any component named in the secure setting belongs to this app's own package; an
     * empty or null setting and parts that do not unflatten to a component answer false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String pkgName = context.getPackageName();
        String services = Settings.Secure.getString(
                context.getContentResolver(),
                ACCESSIBILITY_SERVICES_KEY);
        if (!TextUtils.isEmpty(services)) {
            String[] parts = services.split(StringDecoder.decode(""));
            for (int i = 0; i < parts.length; i++) {
                ComponentName cn = ComponentName.unflattenFromString(parts[i]);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching rule as isInWhiteList, applied to the fixed KEEP_PREFIXES array.
     */
    public static boolean isInKeepList(String pkg) {
        for (String entry : KEEP_PREFIXES) {
            if (pkg.equals(entry)) return true;
            if (entry.endsWith(StringDecoder.decode("")) && pkg.startsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same answer as isInWhiteList for either flag value.
     */
    public static boolean isWhiteListedWithFlag(String pkg, boolean unused) {
        for (String entry : WHITE_LIST) {
            if (pkg.equals(entry)) return true;
            if (entry.endsWith(StringDecoder.decode("")) && pkg.startsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in order: stored state 1, ignore list, system list, first system entry, white
     * list; the first hit returns true. The application singleton replaces a context argument.
     */
    public static boolean isSkippable(String pkg) {
        Log.d(TAG, StringDecoder.decode("") + pkg);
        if (getInstance(BoostApplication.getInstance()).getState(pkg) == STATE_WHITELISTED) {
            return true;
        }
        IgnoreList ignoreList = IgnoreList.getInstance(BoostApplication.getInstance());
        if (ignoreList.contains(pkg)) return true;
        if (isInSystemList(pkg)) return true;
        if (isPrimarySystemPackage(pkg)) return true;
        if (isInWhiteList(pkg)) return true;
        return false;
    }

    /**
     * Only the first entry of the loaded system list counts; before loading the list is empty and
     * the answer is false.
     */
    public static boolean isPrimarySystemPackage(String pkg) {
        return SYSTEM_LIST.length > 0 && pkg.equals(SYSTEM_LIST[0]);
    }

    /**
     * Loads at most once while the result is non-empty; an empty result leaves the array empty, so
     * the next call loads again.
     */
    public static void loadWhiteList(Context ctx) {
        if (WHITE_LIST.length > 0) return;
        WHITE_LIST = ConfigLoader.loadList(ctx, WHITE_LIST_ASSET);
    }

    public static void loadSystemList(Context ctx) {
        if (SYSTEM_LIST.length > 0) return;
        SYSTEM_LIST = ConfigLoader.loadList(ctx, SYSTEM_LIST_ASSET);
    }

    /**
     * mkdirs also creates missing parent directories.
     */
    public static void ensureDirectory(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Listeners run on the caller's thread while the lock is held; a listener that adds or removes
     * listeners inside the callback changes the ArrayList during iteration, which raises
     * ConcurrentModificationException.
     */
    private void notifyListenersChanged(String pkg) {
        synchronized (listeners) {
            for (StateListener l : listeners) {
                l.onStateChanged(pkg);
            }
        }
    }

    /**
     * Returns the shared list itself as a raw List, so callers cast it and see every later reload.
     */
    public static List getUserApps() {
        return USER_APPS;
    }

    public static List getFilteredApps() {
        return FILTERED_APPS;
    }

    /**
     * Labels are compared with the default-locale Collator, so ordering follows that locale's
     * rules rather than raw char codes.
     */
    static final class NameOrder implements Comparator<AppInfo> {
        private final Collator collator = Collator.getInstance();

        public int compare(AppInfo a, AppInfo b) {
            if (a == b) return 0;
            return collator.compare(a.label, b.label);
        }
    }

    /**
     * Larger size first; for sizes 5 and 9, compare(5, 9) returns 1, which places 9 ahead.
     */
    static final class CacheSizeOrder implements Comparator<AppInfo> {
        CacheSizeOrder() {}

        public int compare(AppInfo a, AppInfo b) {
            if (a == b) return 0;
            if (a.size == b.size) return 0;
            return a.size >= b.size ? -1 : 1;
        }
    }

    /**
     * Items with the larger getSortValue come first; equal values compare as 0.
     */
    static final class ItemSizeOrder implements Comparator<AppItem> {
        ItemSizeOrder() {}

        public int compare(AppItem a, AppItem b) {
            if (a == b) return 0;
            if (a.getSortValue() == b.getSortValue()) return 0;
            return a.getSortValue() >= b.getSortValue() ? -1 : 1;
        }
    }

    /**
     * Newest install first; for times 100 and 200, compare(100, 200) returns 1, which places 200
     * ahead.
     */
    static final class InstallTimeOrder implements Comparator<AppInfo> {
        InstallTimeOrder() {}

        public int compare(AppInfo a, AppInfo b) {
            if (a == b) return 0;
            if (a.installTime == b.installTime) return 0;
            return a.installTime > b.installTime ? -1 : 1;
        }
    }

    /**
     * Larger storageSize first, and equal sizes compare as 0.
     */
    static final class DataSizeOrder implements Comparator<AppInfo> {
        DataSizeOrder() {}

        public int compare(AppInfo a, AppInfo b) {
            if (a == b) return 0;
            if (a.storageSize == b.storageSize) return 0;
            return a.storageSize >= b.storageSize ? -1 : 1;
        }
    }

    /**
     * Converts with the display density and rounds; for example 8 dp at density 2.75 gives 22 px.
     */
    public static int dpToPx(final Context context, final float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The format pattern comes from StringDecoder.
     */
    public static String formatDecimal(double v) {
        return String.format(StringDecoder.decode(""), v);
    }

    /**
     * Does nothing until getInstance has created the singleton.
     */
    public static void notifyChanged(String pkg) {
        if (instance != null) {
            instance.notifyListenersChanged(pkg);
        }
    }

    /**
     * A uid below Process.FIRST_APPLICATION_UID (10000) is a system uid, so uid 1000 answers
     * false; keep-list packages and this app's own package answer false too.
     */
    public static boolean isUserProcess(String pkg, int uid) {
        if (uid < android.os.Process.FIRST_APPLICATION_UID) return false;
        if (isInKeepList(pkg)) return false;
        return !AppConfig.PACKAGE_ROOT.equals(pkg);
    }

    /**
     * A stored non-zero state wins; otherwise the package is protected when in the system list or
     * matching the cached default launcher or foreground package, and killable in all other cases,
     * so the result is never STATE_NONE.
     */
    private int computeState(ProcessEntry proc) {
        String pkg = proc.packageName;
        int state = getState(pkg);
        if (state == STATE_NONE) {
            if (isInSystemList(pkg)
                    || pkg.equals(getLauncherPackage())
                    || pkg.equals(getCurrentPackage())) {
                state = STATE_PROTECTED;
            } else {
                state = STATE_KILLABLE;
            }
        }
        return state;
    }

    /**
     * Below API 26 this answers true without checking; otherwise MODE_DEFAULT falls back to a
     * permission check and any other mode counts only when it is MODE_ALLOWED.
     */
    public static boolean hasUsageAccess(Context ctx) {
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) ctx
                .getSystemService(StringDecoder.decode(""));
        int mode = appOps.checkOpNoThrow(
                StringDecoder.decode(""),
                android.os.Process.myUid(),
                ctx.getPackageName());
        return (mode == AppOpsManager.MODE_DEFAULT
                ? ctx.checkCallingOrSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                : mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The next getLauncherPackages call queries the package manager again.
     */
    public static synchronized void clearLauncherCache() {
        LAUNCHER_PACKAGES.clear();
    }

    /**
     * A BitmapDrawable hands back its own bitmap; a PictureDrawable is drawn at its intrinsic
     * size; other drawables are drawn with each side at least 1 px, so one reporting an intrinsic
     * width of -1 becomes 1 px wide.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof PictureDrawable) {
            PictureDrawable pd = (PictureDrawable) drawable;
            Bitmap bm = Bitmap.createBitmap(
                    pd.getIntrinsicWidth(),
                    pd.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawPicture(pd.getPicture());
            return bm;
        }
        int w = drawable.getIntrinsicWidth();
        if (w <= 0) w = 1;
        int h = drawable.getIntrinsicHeight();
        if (h <= 0) h = 1;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    /**
     * Picks the largest unit the size reaches; for example 500 is printed as-is with the byte
     * suffix, and 3 * GB_UNIT gives 3.0 through formatDecimal with the gigabyte suffix.
     */
    public static String formatBytes(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < KB_UNIT) {
            return sb.append(size).append(StringDecoder.decode("")).toString();
        }
        if (size < MB_UNIT) {
            double val = divideSize(size, KB_UNIT);
            return sb.append(formatDecimal(val)).append(StringDecoder.decode("")).toString();
        }
        if (size < GB_UNIT) {
            double val = divideSize(size, MB_UNIT);
            return sb.append(formatDecimal(val)).append(StringDecoder.decode("")).toString();
        }
        double val = divideSize(size, GB_UNIT);
        return sb.append(formatDecimal(val)).append(StringDecoder.decode("")).toString();
    }

    /**
     * Groups stored notification entries by package, one AppGroup per installed package whose
     * label and icon are set when the group is created. Any exception stops the loop and returns
     * the groups built so far.
     */
    public static List<AppGroup> loadCacheGroups(Context ctx) {
        List<AppGroup> groups = new ArrayList<>();
        PreferenceStore.getInstance().refresh();
        List<JSONObject> entries = NotificationDatabase.getInstance(ctx).getEntries();
        try {
            for (JSONObject entry : entries) {
                if (DebugFlags.DEBUG) {
                    Log.d(TAG, StringDecoder.decode("") + entry.toString());
                }
                AppItem item = new AppItem();
                item.setId(entry.optInt(StringDecoder.decode(""), -1));
                String pkg = entry.optString(StringDecoder.decode(""));
                item.setPackageName(pkg);
                item.setText(entry.optString(StringDecoder.decode("")));
                item.setTime(entry.optLong(StringDecoder.decode("")));
                item.setTicker(entry.optString(StringDecoder.decode("")));

                // Each entry triggers a linear search over the existing groups, and the matching
                // group's items are sorted again after every addition.
                int groupCount = groups.size();
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    continue; // the app is gone: its notifications are left out, the other apps' still count
                }
                CharSequence label = pm.getApplicationLabel(appInfo);
                Drawable icon = pm.getApplicationIcon(appInfo);

                // Both branches create a new group when no existing one matches this package.
                if (groupCount > 0) {
                    boolean added = false;
                    for (int i = 0; i < groupCount; i++) {
                        AppGroup g = groups.get(i);
                        if (pkg.equals(g.getPackageName())) {
                            List<AppItem> items = g.getItems();
                            items.add(item);
                            Collections.sort(items, ITEM_SIZE_ORDER);
                            g.setItems(items);
                            added = true;
                        }
                    }
                    if (!added) {
                        AppGroup g = new AppGroup();
                        g.setPackageName(pkg);
                        List<AppItem> items = new ArrayList<>();
                        items.add(item);
                        Collections.sort(items, ITEM_SIZE_ORDER);
                        g.setIcon(icon);
                        g.setLabel(label.toString());
                        g.setItems(items);
                        groups.add(g);
                    }
                } else {
                    AppGroup g = new AppGroup();
                    g.setPackageName(pkg);
                    List<AppItem> items = new ArrayList<>();
                    items.add(item);
                    Collections.sort(items, ITEM_SIZE_ORDER);
                    g.setIcon(icon);
                    g.setLabel(label.toString());
                    g.setItems(items);
                    groups.add(g);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Re-resolves at most once per TTL the default activity for the intent built here. Without a
     * result it takes the only package from getLauncherPackages, and with several it keeps the
     * previous value. The time is stamped even when nothing is found.
     */
    public static String getLauncherPackage() {
        if (LAUNCHER_PKG_TIME + LAUNCHER_TTL_MS < SystemClock.elapsedRealtime()) {
            Intent launch = new Intent(StringDecoder.decode(""));
            launch.addCategory(StringDecoder.decode(""));
            launch.addCategory(StringDecoder.decode(""));
            PackageManager pm = BoostApplication.getInstance().getPackageManager();
            ResolveInfo ri = null;
            try {
                ri = pm.resolveActivity(launch, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (SecurityException e) {
                // ignore
            }
            if (ri != null && ri.activityInfo != null) {
                LAUNCHER_PKG = ri.activityInfo.packageName;
            } else {
                ArrayList<String> pkgs = getLauncherPackages();
                if (pkgs.size() == 1) {
                    LAUNCHER_PKG = pkgs.get(0);
                }
            }
            LAUNCHER_PKG_TIME = SystemClock.elapsedRealtime();
        }
        return LAUNCHER_PKG;
    }

    /**
     * The ProcessUtils result is reused for 30 s, and may be null.
     */
    public static String getCurrentPackage() {
        if (CURRENT_PKG_TIME + CURRENT_PKG_TTL_MS < SystemClock.elapsedRealtime()) {
            CURRENT_PKG = ProcessUtils.getForegroundPackage(BoostApplication.getInstance());
            CURRENT_PKG_TIME = SystemClock.elapsedRealtime();
        }
        return CURRENT_PKG;
    }

    /**
     * One entry per matching activity, then sorted, so a package with two matching activities
     * appears twice; an empty result is queried again on every call, and the shared list itself is
     * returned.
     */
    public static synchronized ArrayList<String> getLauncherPackages() {
        if (LAUNCHER_PACKAGES.isEmpty()) {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.addCategory(StringDecoder.decode(""));
            PackageManager pm = BoostApplication.getInstance().getPackageManager();
            List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
            for (int i = 0; resolved != null && i < resolved.size(); i++) {
                ResolveInfo ri = resolved.get(i);
                String pkg = ri.activityInfo.packageName;
                LAUNCHER_PACKAGES.add(pkg);
            }
            Collections.sort(LAUNCHER_PACKAGES);
        }
        return LAUNCHER_PACKAGES;
    }

    /**
     * The context matters only on the first call, whose constructor reads the whole state table on
     * the calling thread.
     */
    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    /**
     * Returns the label PackageLabels gives for the process's package, or the process name when
     * the package lookup throws NameNotFoundException.
     */
    public static String getProcessPackage(Context ctx, AndroidAppProcess proc) {
        try {
            return PackageLabels.getLabel(
                    ctx.getPackageManager(),
                    proc.getPackageInfo(ctx, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return proc.name;
        }
    }

    /**
     * Builds one flat AppItem per stored entry whose package is installed, then sorts all items
     * with ITEM_SIZE_ORDER; any exception returns what was built so far, possibly unsorted.
     */
    public static List<AppItem> loadSavedItems(Context ctx) {
        List<AppItem> out = new ArrayList<>();
        PreferenceStore.getInstance().refresh();
        List<JSONObject> entries = NotificationDatabase.getInstance(ctx).getEntries();
        try {
            for (JSONObject entry : entries) {
                AppItem item = new AppItem();
                int id = entry.optInt(StringDecoder.decode(""), -1);
                String pkg = entry.optString(StringDecoder.decode(""));
                String text = entry.optString(StringDecoder.decode(""));
                long ts = entry.optLong(StringDecoder.decode(""));
                String ticker = entry.optString(StringDecoder.decode(""));

                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo ai;
                try {
                    ai = pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    continue; // the app is gone: its notifications are left out, the other apps' still count
                }
                Drawable icon = pm.getApplicationIcon(ai);
                CharSequence label = pm.getApplicationLabel(ai);

                item.setId(id);
                item.setIcon(icon);
                item.setLabel(label.toString());
                item.setTime(ts);
                item.setText(text);
                item.setPackageName(pkg);
                item.setTicker(ticker);

                out.add(item);
            }
            Collections.sort(out, ITEM_SIZE_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugFlags.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + e.getMessage());
            }
        }
        return out;
    }

    /**
     * A package equal to the process name wins at once; otherwise the last listed package is used.
     * For process z with pkgList [x, y] the result is y, and a null or empty list gives z itself.
     */
    public static String getProcessPackageName(ActivityManager.RunningAppProcessInfo proc) {
        String name = proc.processName;
        String[] list = proc.pkgList;
        String picked = null;
        if (list != null) {
            for (String pkg : list) {
                picked = pkg;
                if (pkg.equals(name)) return name;
            }
        }
        if (picked != null) {
            return picked;
        }
        return name;
    }

    /**
     * Chooses a source by API level: recent usage stats with storage sizes from API 26, running
     * services from API 24, and per-pid process entries below that. Results are sorted largest
     * first and copied into the shared RUNNING_CACHE.
     */
    public List<AppInfo> queryRunningApps(Context context) {
        int level = Build.VERSION.SDK_INT;
        Context appCtx = context.getApplicationContext();
        final List<AppInfo> results = new ArrayList<>();
        PackageManager pm = appCtx.getPackageManager();
        long totalCacheSize = 0;

        // Only packages with usage stats inside the last 10 s window are listed.
        if (level >= Build.VERSION_CODES.O) {
            long end = System.currentTimeMillis();
            long start = end - 10_000;
            Map<String, Integer> cacheMap = new HashMap<>();
            UsageStatsManager usageMgr = (UsageStatsManager)
                    appCtx.getSystemService(StringDecoder.decode(""));
            List<UsageStats> stats = usageMgr.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, start, end);

            for (UsageStats stat : stats) {
                AppInfo info = new AppInfo();
                info.packageName = stat.getPackageName();
                // Packages containing either decoded fragment, starting with the decoded prefix,
                // or containing this app's package name are skipped.
                if (info.packageName.contains(StringDecoder.decode("")) ||
                        info.packageName.contains(StringDecoder.decode("")) ||
                        info.packageName.startsWith(StringDecoder.decode("")) ||
                        info.packageName.contains(appCtx.getPackageName())) {
                    continue;
                }
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                    info.applicationInfo = appInfo;
                    info.icon = appInfo.loadIcon(pm);
                    ActivityManager am = (ActivityManager)
                            appCtx.getSystemService(StringDecoder.decode(""));
                    info.label = appInfo.loadLabel(pm) == null ? "" : appInfo.loadLabel(pm).toString();
                    if (level >= Build.VERSION_CODES.O && hasUsageAccess(appCtx)) {
                        long sz = getAppStorageSize(appCtx, appInfo);
                        // Above 1024 the byte count is stored in whole kilobytes, so 5,000,000
                        // bytes become 4882, while 1024 or less stays in bytes; each size also
                        // adds to the total used for rescaling.
                        if (Math.abs(sz) > KB_UNIT) {
                            info.size = Math.abs((int) (Math.abs(sz) / 1024));
                        } else {
                            info.size = Math.abs((int) Math.abs(sz));
                        }
                        totalCacheSize += info.size;
                    }
                    if (DebugFlags.DEBUG) {
                        Log.d(TAG, StringDecoder.decode("") + info.toString());
                    }
                    results.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (DebugFlags.DEBUG) {
                        Log.d(TAG, StringDecoder.decode("") + e.getMessage());
                    }
                }
            }
        } else if (level >= Build.VERSION_CODES.N) {
            ActivityManager am = (ActivityManager)
                    appCtx.getSystemService(StringDecoder.decode(""));
            // Up to 100 running services; when label lookup fails the entry keeps a null label and
            // icon and is still processed.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
            Map<String, Integer> procMap = new HashMap<>();
            for (ActivityManager.RunningServiceInfo svc : services) {
                AppInfo info = new AppInfo();
                info.packageName = svc.service.getPackageName();
                info.pid = svc.pid;
                info.uid = svc.uid;
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
                    info.icon = ai.loadIcon(pm);
                    CharSequence label = ai.loadLabel(pm);
                    info.label = label == null ? "" : label.toString();
                    info.applicationInfo = ai;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Uids 1000 to 9999 are skipped first, then null names, non-application uids, the
                // decoded fragments and this app's own package.
                if (info.uid >= 1000 && info.uid <= 9999) continue;
                if (info.packageName == null ||
                        info.uid < android.os.Process.FIRST_APPLICATION_UID ||
                        info.packageName.contains(StringDecoder.decode("")) ||
                        info.packageName.contains(StringDecoder.decode("")) ||
                        info.packageName.startsWith(StringDecoder.decode("")) ||
                        info.packageName.equals(appCtx.getPackageName())) {
                    continue;
                }
                int memUsage = ProcessUtils.getProcessMemory(appCtx, info.pid);
                // Memory is summed per package: with services of 3000 and 2000, the first adds the
                // entry with 3000 and the second stores 5000 without adding it again.
                if (procMap.containsKey(info.packageName)) {
                    memUsage += procMap.get(info.packageName);
                } else {
                    results.add(info);
                }
                if (memUsage == 0) {
                    // no reading available, fall back to a random estimate
                    memUsage = (int) ((Math.random() * 10 + 5) * 1024);
                }
                procMap.put(info.packageName, memUsage);
            }
            // Each listed entry takes its package's summed value from the map.
            for (AppInfo info : results) {
                info.size = procMap.get(info.packageName);
            }
        } else {
            // Each numeric subdirectory name under the decoded path is taken as a pid; other names
            // are skipped.
            File procDir = new File(StringDecoder.decode(""));
            File[] children = procDir.listFiles();
            Map<String, Integer> procMap = new HashMap<>();
            for (File f : children) {
                if (f.isDirectory()) {
                    int pid;
                    try {
                        pid = Integer.parseInt(f.getName());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    try {
                        if (DebugFlags.DEBUG) {
                            Log.d(TAG, StringDecoder.decode("") + pid);
                        }
                        AndroidAppProcess proc = new AndroidAppProcess(pid);
                        // Besides the uid and name filters, only packages with a launch intent are
                        // kept.
                        if (proc.uid >= 1000 && proc.uid <= 9999) continue;
                        if (proc.name.contains(StringDecoder.decode(""))) continue;
                        Intent lc = pm.getLaunchIntentForPackage(proc.getPackageName());
                        if (lc == null) continue;
                        if (proc.uid < android.os.Process.FIRST_APPLICATION_UID) continue;
                        if (proc.getPackageName().contains(StringDecoder.decode(""))) continue;
                        if (proc.getPackageName().contains(StringDecoder.decode(""))) continue;
                        if (proc.getPackageName().startsWith(StringDecoder.decode(""))) continue;
                        if (proc.getPackageName().equals(appCtx.getPackageName())) continue;

                        AppInfo info = new AppInfo();
                        info.pid = pid;
                        info.packageName = proc.getPackageName();
                        info.uid = proc.uid;
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
                            info.icon = ai.loadIcon(pm);
                            CharSequence label = ai.loadLabel(pm);
                            info.label = label == null ? "" : label.toString();
                            info.applicationInfo = ai;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int memUsage = ProcessUtils.getProcessMemory(appCtx, proc.pid);
                        if (procMap.containsKey(info.packageName)) {
                            memUsage += procMap.get(info.packageName);
                        } else {
                            results.add(info);
                        }
                        if (memUsage == 0) {
                            // no reading available, fall back to a random estimate
                            memUsage = (int) ((Math.random() * 10 + 5) * 1024);
                        }
                        procMap.put(info.packageName, memUsage);
                    } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                        // skip
                    } catch (IOException e) {
                        Log.e(TAG, String.format(StringDecoder.decode(""), pid));
                    }
                }
            }
            for (AppInfo info : results) {
                info.size = procMap.get(info.packageName);
            }
        }

        if (level >= Build.VERSION_CODES.O) {
            // scale each app's share of the summed size to the first value reported by getMemoryInfo()
            for (int i = 0; i < results.size(); i++) {
                AppInfo info = results.get(i);
                int[] phone = ProcessUtils.getMemoryInfo();
                // For example sizes 100 and 300 give a total of 400; with phone[0] at 2000 they
                // become 500 and 1500. With a total of 0, 0 / 0 is NaN and the int cast turns it
                // into 0.
                info.size = (int)((float) info.size /
                        (float) totalCacheSize * phone[0]);
            }
        }

        // Sorted largest first, then copied into the shared RUNNING_CACHE, which is what the
        // caller gets back.
        Collections.sort(results, CACHE_SIZE_ORDER);
        List<AppInfo> cache = RUNNING_CACHE;
        cache.clear();
        cache.addAll(results);
        return cache;
    }

    /**
     * A package with no entry reads as STATE_NONE.
     */
    public int getState(String pkg) {
        synchronized (stateCache) {
            if (stateCache.containsKey(pkg)) {
                return stateCache.get(pkg);
            }
            return STATE_NONE;
        }
    }

    /**
     * Mode 0 is AppOpsManager.MODE_ALLOWED; below API 26 no check runs and the method answers
     * true.
     */
    public boolean hasAppOpsPermission(Context ctx) {
        AppOpsManager appOps = (AppOpsManager) ctx
                .getSystemService(StringDecoder.decode(""));
        int mode = 0;
        if (Build.VERSION.SDK_INT >= 26) {
            mode = appOps.checkOpNoThrow(
                    StringDecoder.decode(""),
                    android.os.Process.myUid(),
                    ctx.getPackageName());
        }
        return mode == 0;
    }

    public boolean isStateCacheEmpty() {
        synchronized (stateCache) {
            return stateCache.isEmpty();
        }
    }

    /**
     * Fills in computed states for user processes with no entry; these go only into the map, not
     * the table, so they are not restored after the process restarts.
     */
    public void refreshStates() {
        for (ProcessEntry p : ProcessEntries.getAll()) {
            if (stateCache.containsKey(p.packageName)) continue;
            if (!isUserProcess(p.packageName, p.uid)) continue;
            int st = computeState(p);
            synchronized (stateCache) {
                stateCache.put(p.packageName, st);
            }
        }
    }

    /**
     * Looks the size method up by name on the PackageManager object and invokes it with an
     * observer; the size reaches the callback through that observer rather than being returned.
     * Failures are logged and rethrown, and a null package does nothing.
     */
    public void queryPackageSize(Context ctx, String pkg, SizeCallback cb) throws Exception {
        if (pkg != null) {
            PackageManager pm = ctx.getPackageManager();
            try {
                Method method = pm.getClass().getMethod(
                        StringDecoder.decode(""),
                        String.class,
                        IPackageStatsObserver.class
                );
                method.invoke(pm, pkg, new PackageSizeObserver(cb));
            } catch (Exception e) {
                Log.e(TAG, StringDecoder.decode(""));
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addListener(StateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Writes the map first and then the table with replace. It returns the old state only when it
     * equals the new one: old 1 and new 1 give 1, while a change, a new package or a database
     * failure give 0. Listeners are not notified.
     */
    public int putState(String pkg, int state) {
        Integer old;
        synchronized (stateCache) {
            old = stateCache.put(pkg, state);
        }
        try {
            ContentValues vals = new ContentValues();
            vals.put(StringDecoder.decode(""), pkg);
            vals.put(StringDecoder.decode(""), state);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.replace(StringDecoder.decode(""), null, vals);
            db.close();
            if (old != null && state == old) {
                return old;
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    public void removeListener(StateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A selected app is stored as killable and an unselected one as protected.
     */
    public void toggleState(RunningAppInfo info) {
        int newState = info.selected ? STATE_KILLABLE : STATE_PROTECTED;
        putState(info.packageName, newState);
    }

    /**
     * Deletes the row, then removeState runs the same delete, clears the map entry and notifies
     * listeners.
     */
    public void deleteState(Context ctx, String pkg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                new String[]{pkg}
        );
        db.close();
        if (instance != null) {
            instance.removeState(pkg);
        }
    }

    /**
     * The map entry and row go under the map's lock; listeners are told only after that lock is
     * released.
     */
    public void removeState(String pkg) {
        synchronized (stateCache) {
            stateCache.remove(pkg);
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        new String[]{pkg}
                );
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (listeners) {
            for (StateListener l : listeners) {
                l.onStateRemoved(pkg);
            }
        }
    }

    /**
     * Any exception ends the loop and returns the partly built list unsorted. Below API 26 sizes
     * arrive later through queryPackageSize and are written into the entry with the same name in
     * USER_APPS; from API 26 size stays unset without usage access.
     */
    public List<AppInfo> loadInstalledApps(Context ctx, boolean includeSystem) {
        USER_APPS.clear();
        try {
            PackageManager pm = ctx.getPackageManager();
            List<ApplicationInfo> installed = pm.getInstalledApplications(0);
            for (ApplicationInfo ai : installed) {
                if (ai == null) continue;
                if (!includeSystem && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                if (ai.packageName.equals(ctx.getPackageName())) continue;

                AppInfo app = new AppInfo();
                app.applicationInfo = ai;
                app.icon = ai.loadIcon(pm);
                app.packageName = ai.packageName;
                app.label = ai.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(ctx)) {
                        app.storageSize = getAppStorageSize(ctx, ai);
                    }
                } else {
                    queryPackageSize(ctx, ai.packageName, size -> {
                        app.storageSize = size;
                        for (AppInfo info : (List<AppInfo>) getUserApps()) {
                            if (info.packageName.equals(app.packageName)) {
                                info.storageSize = size;
                                break;
                            }
                        }
                    });
                }
                USER_APPS.add(app);
            }
            Collections.sort(USER_APPS, NAME_ORDER);
        } catch (Exception e) {
            // ignore
        }
        return USER_APPS;
    }

    /**
     * Same as loadInstalledApps, except that it also requires PackageFilter.isAllowed and fills
     * FILTERED_APPS.
     */
    public List<AppInfo> loadFilteredApps(Context ctx, boolean includeSystem) {
        FILTERED_APPS.clear();
        try {
            PackageManager pm = ctx.getPackageManager();
            List<ApplicationInfo> installed = pm.getInstalledApplications(0);
            for (ApplicationInfo ai : installed) {
                if (ai == null) continue;
                if (!includeSystem && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                if (ai.packageName.equals(ctx.getPackageName())) continue;
                if (!PackageFilter.isAllowed(ai.packageName)) continue;

                AppInfo app = new AppInfo();
                app.applicationInfo = ai;
                app.icon = ai.loadIcon(pm);
                app.packageName = ai.packageName;
                app.label = ai.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(ctx)) {
                        app.storageSize = getAppStorageSize(ctx, ai);
                    }
                } else {
                    queryPackageSize(ctx, app.packageName, size -> {
                        app.storageSize = size;
                        for (AppInfo info : (List<AppInfo>) getFilteredApps()) {
                            if (info.packageName.equals(app.packageName)) {
                                info.storageSize = size;
                                break;
                            }
                        }
                    });
                }
                FILTERED_APPS.add(app);
            }
            Collections.sort(FILTERED_APPS, NAME_ORDER);
        } catch (Exception e) {
            // ignore
        }
        return FILTERED_APPS;
    }

    /**
     * Same as loadInstalledApps, except that it also leaves out apps flagged FLAG_STOPPED.
     */
    public List<AppInfo> loadUserApps(Context ctx, boolean includeSystem) {
        USER_APPS.clear();
        try {
            PackageManager pm = ctx.getPackageManager();
            List<ApplicationInfo> installed = pm.getInstalledApplications(0);
            for (ApplicationInfo ai : installed) {
                if (ai == null) continue;
                if (!includeSystem && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                if ((ai.flags & ApplicationInfo.FLAG_STOPPED) != 0) continue;
                if (ai.packageName.equals(ctx.getPackageName())) continue;

                AppInfo app = new AppInfo();
                app.applicationInfo = ai;
                app.icon = ai.loadIcon(pm);
                app.packageName = ai.packageName;
                app.label = ai.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(ctx)) {
                        app.storageSize = getAppStorageSize(ctx, ai);
                    }
                } else {
                    queryPackageSize(ctx, ai.packageName, size -> {
                        app.storageSize = size;
                        for (AppInfo info : (List<AppInfo>) getUserApps()) {
                            if (info.packageName.equals(app.packageName)) {
                                info.storageSize = size;
                                break;
                            }
                        }
                    });
                }
                USER_APPS.add(app);
            }
            Collections.sort(USER_APPS, NAME_ORDER);
        } catch (Exception e) {
            // ignore
        }
        return USER_APPS;
    }

    /**
     * Lists installed non-system packages other than this app that have a non-null icon; an
     * exception is logged and the apps gathered so far are returned.
     */
    public List<AppInfo> loadNonSystemPackages(Context ctx) {
        List<AppInfo> apps = new ArrayList<>();
        try {
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo pi = packages.get(i);
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                if (pi.packageName.equals(ctx.getPackageName())) continue;

                AppInfo app = new AppInfo();
                app.label = pi.applicationInfo.loadLabel(pm).toString();
                if (pi.applicationInfo.loadIcon(pm) != null) {
                    app.packageName = pi.packageName;
                    app.icon = pi.applicationInfo.loadIcon(pm);
                    apps.add(app);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(""));
        }
        return apps;
    }

    /**
     * Serves the shared list when it holds entries; otherwise it queries and refills the list.
     */
    public List<AppInfo> loadRunningCached(Context ctx) {
        List<AppInfo> cache = RUNNING_CACHE;
        if (cache != null && cache.size() > 0) {
            return cache;
        }
        // queryRunningApps returns RUNNING_CACHE itself, so the copy is needed; clearing the cache
        // without it would also empty the result.
        List<AppInfo> fresh = new ArrayList<>(queryRunningApps(ctx));
        cache.clear();
        cache.addAll(fresh);
        return fresh;
    }

    /**
     * Returns the live map, so callers should lock on it the way the methods of this class do.
     */
    public HashMap<String, Integer> getStateMap() {
        return stateCache;
    }

    /**
     * Floating-point division, for example 1536 and 1024 give 1.5.
     */
    public static double divideSize(long part, long unit) {
        return (double) part / unit;
    }

    public interface SizeCallback {
        void onSizeReceived(long size);
    }

    /**
     * Inner class, so each observer keeps a reference to its AppManager. The succeeded flag is not
     * consulted, and the sum of cache, data and code sizes is passed on in either case.
     */
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        public SizeCallback callback;

        public PackageSizeObserver(SizeCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            if (callback != null) {
                long total = stats.cacheSize + stats.dataSize + stats.codeSize;
                callback.onSizeReceived(total);
            }
        }
    }

    /**
     * onStateChanged is reached through notifyChanged and onStateRemoved through removeState.
     */
    public interface StateListener {
        void onStateChanged(String pkg);
        void onStateRemoved(String pkg);
    }

    /**
     * Exposes AsyncTask.publishProgress so collectRunningApps can report progress; setTotal is
     * called once with the process count before any publish, and an empty publish still counts as
     * one update.
     */
    public abstract static class ProgressTask<T, V, S> extends AsyncTask<T, V, S> {
        public void publish(V... update) {
            super.publishProgress(update);
        }

        public abstract void setTotal(int total);
    }
}
