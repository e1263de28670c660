/*
 * Keeps an in-memory map of installed packages, built lazily from PackageManager, together with
 * two UID indexes and a set of system-app UIDs, all guarded by the InstalledAppCache class lock.
 * After register(), each broadcast is routed through handlePackageBroadcast, which adds, removes,
 * replaces or refreshes entries. Each change then becomes an Event posted to a dedicated
 * HandlerThread, where notifyListeners hands it to weakly held listeners. PackageCallback hooks
 * run synchronously inside the lock for removals and state changes. The lookup methods call
 * ensureLoaded first, so the first lookup or broadcast after construction triggers the full
 * package scan.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 已安装应用的单例缓存。
 *
 * <p>使用 {@link PackageManager} 查询并缓存设备上已安装的应用列表，
 * 通过 {@link BroadcastReceiver} 监听系统广播保持缓存与系统状态同步，
 * 并支持按 UID / 包名 / 启用状态等条件查询。</p>
 *
 * <p>该类为单例模式，通过 {@link #getInstance(Context)} 获取实例，并调用 {@link #register()}
 * 后开始接收系统广播与缓存更新。</p>
 */
public final class InstalledAppCache {

    /**
     * Tag passed with every Logger4 warning and error this class writes.
     */
    private static final String TAG = StringDecoder.decode("");
    private static final boolean DEBUG = false;

    /** Application 级 Context。 */
    private Context context;

    /** 本应用自身的包名，用于在查询时过滤自己。 */
    private String localPackageName;

    /** 是否已注册广播接收器。 */
    private AtomicBoolean registered;
    /** 广播接收器：转发广播到 {@link #handlePackageBroadcast}。 */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // The same receiver object is registered for both filters in register(), so this one
        // onReceive handles every subscribed action, on the thread registerReceiver delivers to
        // (the main thread by default).
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchBroadcast(InstalledAppCache.this, context, intent);
        }
    };

    /** 包名 → 应用信息 的主缓存表。 */
    private HashMap<String, AppInfo2> apps;
    /** UID → 包名集合 的索引表，便于按 UID 查询包名。 */
    private SparseArray<HashSet<String>> packagesByUid;

    /** 包名 → UID 的索引表，便于按包名查询 UID。 */
    private HashMap<String, Integer> uidByPackage;
    /** 首次加载时记录的系统应用 UID 集合，用于 {@link #isSystemUid(int)} 判断。 */
    private HashSet<Integer> privilegedUids;
    /** 注册到本缓存的包变更监听器列表。 */
    private ArrayList<ListenerRef> listeners;

    /** 当前生效的语言字符串，变化时通知缓存中的应用信息更新。 */
    private String locale;

    /** 异步事件分发线程。 */
    private HandlerThread workerThread;
    /** 事件异步分发 Handler，所有事件通过它 post 到工作线程。 */
    private Handler workerHandler;

    /** 缓存的默认应用图标。 */
    private Drawable defaultIcon;

    /** 应用移除或变更时回调的接口。 */
    private PackageCallback callback;

    /**
     * volatile is what makes the double-checked locking in getInstance valid: a thread that reads
     * a non-null reference also sees the fields the constructor wrote.
     */
    private static volatile InstalledAppCache instance;

    /**
     * 构造方法：初始化 Context、PackageManager、各缓存容器与工作线程。
     * 私有构造，通过 {@link #getInstance(Context)} 获取实例。
     */
    private InstalledAppCache(Context context) {
        this.context = context;
        // packageManager is declared further down the class; Java instance fields are in scope in
        // the whole class, so assigning it here is valid.
        this.packageManager = this.context.getPackageManager();
        this.localPackageName = this.context.getPackageName();
        // Starts false so that exactly one register() call can win the compareAndSet.
        this.registered = new AtomicBoolean(false);

        // All containers start empty; an empty apps map is what tells ensureLoaded to run the full
        // scan.
        this.apps = new HashMap<>();
        this.packagesByUid = new SparseArray<>();
        this.uidByPackage = new HashMap<>();
        this.privilegedUids = new HashSet<>();
        this.listeners = new ArrayList<>();

        // The thread must be started before getLooper is called, since HandlerThread.getLooper
        // waits until the thread has prepared its looper.
        this.workerThread = new HandlerThread(StringDecoder.decode(""));
        this.workerThread.start();
        // Binding the Handler to the worker looper moves listener dispatch off the thread that
        // received the broadcast.
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    /**
     * 获取 {@link InstalledAppCache} 单例实例。
     */
    public static InstalledAppCache getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppCache.class) {
                if (instance == null) {
                    // Only the application context is kept, and only the context from the first
                    // call is used; later callers' contexts are ignored.
                    instance = new InstalledAppCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 应用管理器，用于查询 / 枚举已安装应用。 */
    private PackageManager packageManager;

    /**
     * 缓存为空时加载全部已安装应用，并在首次加载时记录当前语言。
     */
    private void ensureLoaded() {
        // The size of apps is the only loaded flag, and every caller of this method holds the
        // class lock. If a scan yields no packages, the next lookup scans again.
        if (this.apps.size() != 0) {
            return;
        }

        // The locale is captured only once, so setLocale has a value to compare against later.
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale.toString();
        }

        // First pass with flags 0; isInternal is true here, so system apps found in the initial
        // scan seed privilegedUids.
        List<PackageInfo> packages = this.packageManager.getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            AppInfo2 appInfo = new AppInfo2(this.context, packageInfo);
            this.apps.put(packageInfo.packageName, appInfo);
            this.indexPackage(packageInfo.packageName, appInfo, true);
        }

        // 补充只有带 GET_UNINSTALLED_PACKAGES 标志才能查到的包
        packages = this.packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : packages) {
            if (!apps.containsKey(pi.packageName)) {
                AppInfo2 appInfo = new AppInfo2(this.context, pi);
                this.apps.put(pi.packageName, appInfo);
                this.indexPackage(pi.packageName, appInfo, true);
            }
        }
    }

    /**
     * 注册广播接收器并开启缓存监听。
     * 可安全多次调用，仅第一次生效。
     */
    @TargetApi(8)
    public void register() {
        // compareAndSet lets only the first caller, even among concurrent callers, register the
        // receiver; every later call returns here.
        if (!this.registered.compareAndSet(false, true)) {
            return;
        }

        IntentFilter filter;

        // First filter carries actions only, with no data scheme.
        filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        this.context.registerReceiver(this.receiver, filter);

        filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        // With a data scheme set, only intents carrying a data URI of that scheme match;
        // handlePackageBroadcast reads the package name from that URI.
        filter.addDataScheme(StringDecoder.decode(""));
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * 切换首选语言（Locale），会触发缓存中所有应用的显示名称更新并通知监听器。
     */
    public void setLocale(Locale l) {
        // l must not be null. An unchanged locale returns early, so no entry is touched and no
        // event is posted.
        String localeName = l.toString();
        if (localeName.equals(locale)) {
            return;
        }
        this.locale = localeName;
        // Entries are updated under the class lock so the loop cannot interleave with map changes
        // from broadcasts or lookups.
        synchronized (InstalledAppCache.class) {
            for (AppInfo2 appInfo : this.apps.values()) {
                appInfo.onLocaleChanged();
            }
        }

        // The event is posted after every entry has been updated, so listeners that read names on
        // the worker thread see the new locale.
        Event event = new Event();
        event.type = Event.TYPE_LOCALE;
        this.postEvent(event);
    }

    /**
     * 将事件投递到工作线程，再由工作线程通知监听器。
     */
    private void postEvent(final Event event) {
        // Runnables on one Handler run one at a time on the single worker thread, so listeners
        // receive events in posting order.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(InstalledAppCache.this, event);
            }
        });
    }

    private void notifyListeners(Event event) {
        // A snapshot is built under the list lock and listeners are called outside it. This lets a
        // listener add or remove listeners without blocking on the lock or disturbing the
        // iteration.
        ArrayList<ListenerRef> availableListeners = new ArrayList<>();
        synchronized (listeners) {
            // i advances only when nothing is removed, because remove(i) shifts the next element
            // into slot i. Example: [A, cleared, B] keeps A (i becomes 1), removes the cleared ref
            // (list becomes [A, B], i stays 1), then keeps B; the snapshot is [A, B].
            for (int i = 0; i < listeners.size();) {
                ListenerRef ref = listeners.get(i);
                if (ref.listenerRef.get() == null) {
                    listeners.remove(i);
                } else {
                    availableListeners.add(ref);
                    i += 1;
                }
            }
        }

        for (ListenerRef ref : availableListeners) {
            // A listener removed after the snapshot was taken still has its ref in the snapshot;
            // the removed flag set by removeListener skips it.
            if (ref.removed) continue;
            // The referent can be collected between the snapshot and this call, so it is fetched
            // and null-checked again.
            PackageListener listener = ref.listenerRef.get();
            if (listener != null) {
                listener.onPackageEvent(event);
            }
        }
    }

    /**
     * 添加缓存变更监听器。监听器以弱引用持有，避免内存泄漏。
     */
    public void addListener(PackageListener listener) {
        // A null listener is logged and ignored.
        if (listener == null) {
            Logger4.warn(TAG, StringDecoder.decode(""));
            return;
        }

        synchronized (listeners) {
            // Comparison is by identity, so adding the same listener twice keeps a single entry.
            for (ListenerRef ref : listeners) {
                if (ref.listenerRef.get() == listener) {
                    return;
                }
            }
            listeners.add(new ListenerRef(listener));
        }
    }

    /**
     * The callback is invoked while the class lock is held. Monitors are reentrant, so it may
     * query this cache on the same thread, but other threads' lookups wait until it returns.
     */
    public void setCallback(PackageCallback callback) {
        this.callback = callback;
    }

    public PackageCallback getCallback() {
        return callback;
    }

    /**
     * 移除已注册的缓存变更监听器。
     */
    public void removeListener(PackageListener listener) {
        // A null listener is logged and ignored.
        if (listener == null) {
            Logger4.warn(TAG, StringDecoder.decode(""));
            return;
        }

        synchronized (listeners) {
            int size = listeners.size();
            // addListener stores a listener at most once, so stopping at the first match removes
            // it completely.
            for (int i = 0; i < size; i++) {
                ListenerRef ref = listeners.get(i);
                if (ref.listenerRef.get() == listener) {
                    // Marking the ref lets a notifyListeners snapshot that still holds it skip the
                    // listener; returning right after remove avoids walking the shifted list.
                    ref.removed = true;
                    listeners.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 返回缓存中所有应用列表（不过滤）。
     */
    public ArrayList<AppInfo2> getAllApps() {
        return getApps(false, false);
    }

    /**
     * 根据包名读取应用信息
     *
     * @param gamePackageName 包名
     * @return 应用信息，找不到返回 null
     */
    public AppInfo2 getApp(String gamePackageName) {
        // No filters, so any cached entry is returned, including disabled ones.
        return findApp(gamePackageName, false, false);
    }

    /**
     * 查找应用信息，可按启用状态和是否可启动进行过滤。
     */
    public AppInfo2 findApp(String packageName, boolean enabledOnly, boolean launchableOnly) {
        // A package that is absent, or that fails an active filter, both yield null. Example: a
        // disabled app with enabledOnly true returns null, while with both flags false the same
        // entry is returned.
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();

            AppInfo2 appInfo = this.apps.get(packageName);
            if (appInfo != null) {
                if (enabledOnly && !appInfo.enabled) {
                    return null;
                } else if (launchableOnly && !appInfo.isLaunchable()) {
                    return null;
                }
            }
            return appInfo;
        }
    }

    /**
     * 与 {@link #getApp} 相似，但当找不到应用时返回一个兜底的 {@link AppInfo2} 而非 null。
     */
    public AppInfo2 getAppOrFallback(String packageName) {
        // Never returns null.
        return this.getAppOrFallbackChecked(packageName, false);
    }

    /**
     * 查找应用信息，可按启用状态过滤；若找不到返回兜底 {@link AppInfo2}。
     */
    public AppInfo2 getAppOrFallbackChecked(String packageName, boolean enabledOnly) {
        AppInfo2 app = this.findApp(packageName, enabledOnly, false);
        if (app == null) {
            // The fallback is built fresh on each miss and is not stored in apps, so later lookups
            // still miss.
            app = AppInfo2.createFallback(this.context, packageName);
        }
        return app;
    }

    /**
     * 查找应用信息，找不到则抛出 {@link PackageManager.NameNotFoundException}。
     */
    public AppInfo2 requireApp(String packageName) throws PackageManager.NameNotFoundException {
        return this.requireAppFiltered(packageName, false, false);
    }

    /**
     * 查找应用信息，可按启用状态和是否可启动进行过滤，找不到则抛出异常。
     */
    public AppInfo2 requireAppFiltered(String packageName, boolean enabledOnly, boolean launchableOnly) throws PackageManager.NameNotFoundException {
        AppInfo2 app = this.findApp(packageName, enabledOnly, launchableOnly);
        if (app == null) {
            // The exception message is the package name followed by a fixed suffix.
            throw new PackageManager.NameNotFoundException(packageName + StringDecoder.decode(""));
        }
        return app;
    }

    /**
     * 返回满足过滤条件的应用列表（结果为新列表，不影响后续缓存变更）。
     */
    public ArrayList<AppInfo2> getAppsFiltered(QueryFilter filter) {
        // The list is new, but its elements are the cached AppInfo2 objects, so later refresh()
        // calls or enabled changes show through them. filter must not be null.
        ArrayList<AppInfo2> result = new ArrayList<>();
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            for (AppInfo2 app : this.apps.values()) {
                if (filter.enabledOnly && !app.enabled) continue;
                if (filter.launchableOnly && !app.isLaunchable()) continue;
                // A system app is dropped only when includeSystem is false and either
                // includeLauncher is false or it has no launcher activity. Example: with
                // includeSystem false and includeLauncher true, a system app with a launcher
                // activity stays and one without is dropped.
                if (!filter.includeSystem && app.isSystemApp() && (!filter.includeLauncher || !app.hasLauncherActivity())) continue;
                // Self-exclusion matches on the local package name captured in the constructor.
                if (!filter.includeSelf && app.packageName.equals(this.localPackageName)) continue;
                result.add(app);
            }
        }

        return result;
    }

    /**
     * 返回应用列表，可按启用状态和是否可启动进行过滤。
     */
    public ArrayList<AppInfo2> getApps(boolean enabledOnly, boolean launchableOnly) {
        // Unlike getAppsFiltered, this applies no system-app or self exclusion.
        ArrayList<AppInfo2> result = new ArrayList<>();
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            for (AppInfo2 app : this.apps.values()) {
                if (enabledOnly && !app.enabled) continue;
                if (launchableOnly && !app.isLaunchable()) continue;
                result.add(app);
            }
        }

        return result;
    }

    /**
     * 返回默认应用图标（{@link android.R.drawable#sym_def_app_icon}），仅加载一次并缓存。
     */
    public Drawable getDefaultIcon() {
        // Loaded on the first call and reused afterwards.
        if (this.defaultIcon == null) {
            this.defaultIcon = this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return defaultIcon;
    }

    /**
     * 查找已启用的应用，找不到返回 null。
     */
    public AppInfo2 findEnabledApp(String packageName) {
        return this.findApp(packageName, true, false);
    }

    /**
     * Always requires the app to be enabled; launchableOnly adds the launch check.
     */
    public AppInfo2 findEnabledAppChecked(String packageName, boolean launchableOnly) {
        return this.findApp(packageName, true, launchableOnly);
    }

    /**
     * 查找已启用的应用，找不到则抛出 {@link PackageManager.NameNotFoundException}。
     */
    public AppInfo2 requireEnabledApp(String packageName) throws PackageManager.NameNotFoundException {
        return this.requireAppFiltered(packageName, true, false);
    }

    /**
     * 返回所有已启用的应用列表。
     */
    public ArrayList<AppInfo2> getEnabledApps() {
        return getEnabledAppsFiltered(false);
    }

    /**
     * 返回已启用的应用列表，可额外要求应用可启动。
     *
     * @param launchableOnly true 时同时要求应用可启动
     */
    public ArrayList<AppInfo2> getEnabledAppsFiltered(boolean launchableOnly) {
        return this.getApps(true, launchableOnly);
    }

    /**
     * 根据 UID 查询该 UID 下的包名集合，没有则返回 null。
     */
    public String[] getPackagesForUid(int uid) {
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            HashSet<String> packageNames = this.packagesByUid.get(uid);
            // A UID whose set was emptied by removeFromUidIndex stays in packagesByUid, so an
            // empty set is treated the same as no entry and yields null.
            if (packageNames != null && packageNames.size() > 0) {
                // A new array is built from the set, so callers cannot change the index through
                // it.
                return packageNames.toArray(new String[packageNames.size()]);
            }
            return null;
        }
    }

    /**
     * 根据包名查询其 UID，找不到返回 -1。
     */
    public int getUidForPackage(String packageName) {
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            Integer uid = this.uidByPackage.get(packageName);
            if (uid == null) {
                // -1 matches the value indexPackage refuses to index.
                return -1;
            }
            return uid;
        }
    }

    /**
     * 判断 UID 是否对应系统应用。
     * UID &lt; {@link Process#FIRST_APPLICATION_UID} 一律视为系统 UID；
     * 否则查询系统应用 UID 索引。
     */
    public boolean isSystemUid(int uid) {
        // UIDs below Process.FIRST_APPLICATION_UID answer true without loading the cache.
        if (uid < Process.FIRST_APPLICATION_UID) {
            return true;
        }

        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            // privilegedUids is filled only during the initial scan (indexPackage with isInternal
            // true), so apps added later never enter it, and removals never take UIDs out of it.
            return this.privilegedUids.contains(uid);
        }
    }

    /**
     * 将接收到的广播交给 {@link #handlePackageBroadcast} 处理。
     */
    public static void dispatchBroadcast(InstalledAppCache cache, Context context, Intent intent) {
        // Static entry point used by the anonymous receiver.
        cache.handlePackageBroadcast(context, intent);
    }

    /**
     * 将事件分发给所有监听器。
     */
    public static void dispatchEvent(InstalledAppCache cache, Event event) {
        // Static entry point used by the Runnable that postEvent queues.
        cache.notifyListeners(event);
    }

    private void handlePackageBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Two actions go to handleAvailabilityChanged. Every other action must carry a data URI:
        // for a data string of the form scheme:pkg, getSchemeSpecificPart returns pkg.
        if (!StringDecoder.decode("").equals(action)
            && !StringDecoder.decode("").equals(action)) {
            String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
            // A missing extra reads as false, and a missing UID reads as -1.
            boolean replacing = intent.getBooleanExtra(StringDecoder.decode(""), false);
            int uid = intent.getIntExtra(StringDecoder.decode(""), -1);
            // When the replacing flag is set, the first two branches are skipped and the action
            // falls through to the later comparisons. An action that matches none of them is
            // ignored with no event.
            if (StringDecoder.decode("").equals(action) && !replacing) {
                this.handlePackageAdded(packageName, uid);
            } else if (StringDecoder.decode("").equals(action) && !replacing) {
                this.handlePackageRemoved(packageName, uid);
            } else if (StringDecoder.decode("").equals(action)) {
                this.handlePackageStateChanged(packageName, uid);
            } else if (StringDecoder.decode("").equals(action)) {
                this.handlePackageUpdated(packageName, uid);
            }
            return;
        }

        this.handleAvailabilityChanged(context, intent);
    }

    /**
     * 处理一批应用可用状态变更的广播：更新缓存并发送 {@link Event#TYPE_PACKAGES_CHANGED}。
     */
    @TargetApi(8)
    private void handleAvailabilityChanged(Context context, Intent intent) {
        // Parallel arrays of package names and UIDs; if either is missing or empty, the broadcast
        // is logged and no event is posted.
        String[] packageNames = intent.getStringArrayExtra(StringDecoder.decode(""));
        int[] uids = intent.getIntArrayExtra(StringDecoder.decode(""));

        if (packageNames == null || packageNames.length == 0 || uids == null || uids.length == 0) {
            Logger4.warn(TAG, StringDecoder.decode("") + Arrays.toString(packageNames) + StringDecoder.decode("") + Arrays.toString(uids));
            return;
        }

        // Only one action counts as becoming available; the other action in this path marks
        // packages unavailable.
        boolean available = StringDecoder.decode("").equals(intent.getAction());
        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();

            String packageName;

            for (int i = 0; i < packageNames.length; i++) {
                packageName = packageNames[i];
                if (available) {
                    // A package that cannot be loaded is skipped, but its name still goes into the
                    // event's arrays.
                    AppInfo2 app = this.loadPackageInfo(packageName);
                    if (app == null) {
                        continue;
                    }

                    this.apps.put(packageName, app);
                    // isInternal false, so privilegedUids is left unchanged. The UID comes from
                    // the loaded AppInfo2, not from the broadcast array.
                    this.indexPackage(packageName, app, false);
                } else {
                    AppInfo2 info = this.apps.get(packageName);
                    if (info != null) {
                        // Unavailable packages keep their cache entry and UID index entries; only
                        // enabled is cleared, so enabled-only lookups stop returning them.
                        info.enabled = false;
                    }
                }
            }
        }
        PackagesChangedEvent event = new PackagesChangedEvent();
        event.type = Event.TYPE_PACKAGES_CHANGED;
        event.enabled = available;
        // The event carries the broadcast arrays as received, not only the packages that were
        // actually updated.
        event.packageNames = packageNames;
        event.uids = uids;
        this.postEvent(event);
    }

    /**
     * 加载新应用的 {@link AppInfo2} 并加入缓存，同时发送 {@link Event#TYPE_ADDED}。
     */
    private void handlePackageAdded(String packageName, int uid) {
        // loadPackageInfo runs before the lock is taken, so the PackageManager query does not hold
        // it.
        AppInfo2 appInfo = this.loadPackageInfo(packageName);
        if (appInfo == null) {
            Logger4.error(TAG, StringDecoder.decode("") + packageName);
            return;
        }

        synchronized (InstalledAppCache.class) {
            // This must run before put: inserting into an empty map would make apps non-empty, and
            // ensureLoaded would then skip the full scan for good.
            this.ensureLoaded();
            {
                this.apps.put(packageName, appInfo);
                this.indexPackage(packageName, appInfo, false);
            }
        }

        // The event carries the UID from the broadcast, which is -1 if the extra was absent.
        this.postEvent(PackageEvent.create(Event.TYPE_ADDED, packageName, uid));
    }

    /**
     * 从缓存删除应用并通知回调，同时发送 {@link Event#TYPE_REMOVED}。
     */
    private void handlePackageRemoved(String packageName, int uid) {

        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            // With uid -1 the package name is not removed from any packagesByUid set, but its
            // uidByPackage entry is still cleared.
            this.apps.remove(packageName);
            this.removeFromUidIndex(packageName, uid);
            // The callback runs inside the lock, before the event is queued for listeners.
            PackageCallback cb = callback;
            if (cb != null)
                cb.onPackageRemoved(packageName);
        }

        this.postEvent(PackageEvent.create(Event.TYPE_REMOVED, packageName, uid));
    }

    /**
     * 重新加载 {@link AppInfo2} 并替换缓存、通知回调，
     * 同时发送 {@link Event#TYPE_CHANGED}。
     */
    private void handlePackageStateChanged(String packageName, int uid) {
        // A package that cannot be loaded is logged and produces no event.
        AppInfo2 appInfo = this.loadPackageInfo(packageName);
        if (appInfo == null) {
            Logger4.error(TAG, StringDecoder.decode("") + packageName);
            return;
        }

        synchronized (InstalledAppCache.class) {
            this.ensureLoaded();
            {
                // The entry is replaced but, unlike in handlePackageAdded, the UID indexes are
                // left as they were.
                this.apps.put(packageName, appInfo);
                PackageCallback cb = callback;
                if (cb != null)
                    cb.onPackageChanged(packageName);
            }
        }

        this.postEvent(PackageEvent.create(Event.TYPE_CHANGED, packageName, uid));
    }

    /**
     * 刷新已缓存的 AppInfo，同时发送 {@link Event#TYPE_REFRESHED}。
     */
    private void handlePackageUpdated(String packageName, int uid) {
        AppInfo2 appInfo;

        // Only the lookup is locked, and ensureLoaded is not called. If the cache has not been
        // loaded yet, the package is reported as missing.
        synchronized (InstalledAppCache.class) {
            appInfo = this.apps.get(packageName);
        }

        if (appInfo == null) {
            Logger4.error(TAG, StringDecoder.decode("") + packageName);
            return;
        }

        // refresh() runs outside the lock on the existing object, so readers holding that object
        // see the updated state.
        appInfo.refresh();

        this.postEvent(PackageEvent.create(Event.TYPE_REFRESHED, packageName, uid));
    }

    private void indexPackage(String packageName, AppInfo2 appInfo, boolean isInternal) {
        int uid = appInfo.getUid();
        // A UID of -1 leaves the package out of both UID indexes.
        if (uid == -1) {
            return;
        }

        HashSet<String> packages = this.packagesByUid.get(uid);
        if (packages == null) {
            packages = new HashSet<>();
            // SparseArray.append accepts any key; keys greater than every existing key take its
            // fast path.
            this.packagesByUid.append(uid, packages);
        }

        // A HashSet, so indexing the same package again for a UID adds no duplicate.
        packages.add(packageName);
        this.uidByPackage.put(packageName, uid);

        // Only ensureLoaded passes true, which confines privilegedUids to the initial scan.
        if (isInternal) {
            if (appInfo.isSystemApp()) {
                this.privilegedUids.add(uid);
            }
        }
    }

    private void removeFromUidIndex(String packageName, int uid) {
        HashSet<String> packages = this.packagesByUid.get(uid);
        if (packages != null) {
            // The set stays in packagesByUid even when it becomes empty; getPackagesForUid treats
            // an empty set as no match.
            packages.remove(packageName);
        }
        this.uidByPackage.remove(packageName);
    }

    private AppInfo2 loadPackageInfo(String packageName) {
        // 先按默认标志查询
        try {
            // Flags 0 are tried first; a NameNotFoundException moves on to the second query.
            PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, 0);
            return new AppInfo2(this.context, packageInfo);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // 查不到时再带 GET_UNINSTALLED_PACKAGES 标志查询
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return new AppInfo2(this.context, packageInfo);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Both queries failed; every caller treats null as "cannot load" and logs or skips.
        return null;
    }

    /**
     * 应用事件的基本描述，type 取值为 TYPE_ 开头的常量。
     */
    public static class Event {
        public static final int TYPE_NONE = 0;
        /** 首选语言（Locale）变更。 */
        public static final int TYPE_LOCALE = 1;
        /** 新应用加入缓存。 */
        public static final int TYPE_ADDED = 2;
        /** 应用从缓存移除。 */
        public static final int TYPE_REMOVED = 3;
        /** 应用信息重新加载并替换。 */
        public static final int TYPE_CHANGED = 4;
        /** 已缓存的应用信息被刷新。 */
        public static final int TYPE_REFRESHED = 5;
        /** 一批应用的可用状态变更。 */
        public static final int TYPE_PACKAGES_CHANGED = 6;

        /** 事件类型常量。 */
        public int type;

        @Override
        public String toString() {
            // Prints a fixed prefix followed by the numeric type.
            return StringDecoder.decode("") + this.type;
        }
    }

    /**
     * 应用可用性集合变更事件，包含涉及的包名数组与 UID 数组。
     */
    public static class PackagesChangedEvent extends Event {
        /** 是否为变为可用的事件。 */
        public boolean enabled;
        /** 受影响的包名数组。 */
        public String[] packageNames;
        /** 受影响的 UID 数组。 */
        public int[] uids;

        @Override
        public String toString() {
            // Prints only the base type text, not the arrays or the enabled flag.
            return super.toString();
        }
    }

    /**
     * 单个应用的变更事件，包含包名与 UID。
     */
    public static class PackageEvent extends Event {
        /** 应用包名。 */
        public String packageName;
        /** 应用 UID。 */
        public int uid;

        /**
         * 创建一个事件对象。
         *
         * @param type     事件类型（{@link Event#TYPE_ADDED}/{@link Event#TYPE_REMOVED} 等）
         * @param packageName 包名
         * @param uid      应用 UID
         */
        public static PackageEvent create(int type, String packageName, int uid) {
            // Fills every field in one call; postEvent receives the object unchanged.
            PackageEvent event = new PackageEvent();
            event.type = type;
            event.packageName = packageName;
            event.uid = uid;
            return event;
        }

        @Override
        public String toString() {
            // Prints only the type, not the package name or UID.
            return super.toString();
        }
    }

    /**
     * 应用包变化监听器。添加到 {@link InstalledAppCache} 后，当缓存发生变化时
     * 会在工作线程调用 {@link #onPackageEvent(Event)}。
     */
    public interface PackageListener {
        /**
         * Called on the worker thread, never on the thread that received the broadcast.
         */
        void onPackageEvent(Event event);
    }

    /**
     * 对 {@link PackageListener} 的弱引用持有与移除标记封装。
     */
    public static class ListenerRef {
        /** 监听器的类名。 */
        public String className;
        /** 监听器的弱引用。 */
        public WeakReference<PackageListener> listenerRef;
        /** 标记该引用是否已被移除，已移除的不再接收事件。 */
        public boolean removed = false;

        public ListenerRef(PackageListener listener) {
            // listener must be non-null because getClass is called on it; addListener checks for
            // null before building a ref.
            this.className = listener.getClass().getName();
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * 包查询过滤条件，用于 {@link #getAppsFiltered} 筛选应用列表。
     */
    public static class QueryFilter {
        /** 是否仅返回已启用的应用，默认 true。 */
        public boolean enabledOnly = true;
        /** 是否要求应用可启动，默认 false。 */
        public boolean launchableOnly = false;
        /** 当 {@link #includeSystem} 为 false 时，是否仍包含带有启动入口的系统应用，默认 true。 */
        public boolean includeLauncher = true;
        /** 是否包含系统应用，默认 true。 */
        public boolean includeSystem = true;
        /** 是否包含本应用自身，默认 false（排除自身）。 */
        public boolean includeSelf = false;
    }
}
