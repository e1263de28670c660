package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@link JunkScanner} of the categories tied to apps: running user apps' memory ({@code APP_MEM}), installed
 * apps' cache folders ({@code APP_TRASH_FILE}), folders of apps no longer installed ({@code UNINSTALLED_APP})
 * and the rule database's ad folders ({@code AD_FILE}). The rules are keyed by the MD5 of package names.
 */
public class AppJunkScanner extends JunkScanner {

    /** Shared-storage folders holding a folder per package. */
    private static final String[] PACKAGE_DIRS = {"Android/data", "Android/obb"};

    private final CleanResult category;
    private final List<JunkItem> items = new ArrayList<>();
    private final Set<String> paths = new HashSet<>();

    public AppJunkScanner(Context context, ScanConfig config, CleanResult category) {
        super(context, config, category);
        this.category = category;
    }

    @Override
    public void scan(int level) {
        running = true;
        if (category == CleanResult.APP_MEM) {
            scanAppMemory();
        } else if (category == CleanResult.APP_TRASH_FILE) {
            scanAppCaches();
        } else if (category == CleanResult.UNINSTALLED_APP) {
            scanLeftovers();
        } else if (category == CleanResult.AD_FILE) {
            scanAdFolders();
        }
        long size = 0;
        for (int i = 0; i < items.size() && !stopped; i++) {
            JunkItem item = items.get(i);
            size += item.size;
            resultListener.onItemFound(category, item);
            config.onProgress(BaseScanner.subProgress(level, i, items.size()), item.path);
        }
        if (items.isEmpty()) {
            config.onProgress(level, null);
        }
        if (!stopped) {
            config.onCategoryScanned(category, size);
        }
        running = false;
    }

    /** The user apps the phone boost lists that have a process running, with the memory of their processes. */
    private void scanAppMemory() {
        List<AppInfo> apps;
        try {
            apps = new ArrayList<>(AppManager.getInstance(context).loadUserApps(context, false));
        } catch (RuntimeException e) {
            return; // AppManager's constructor queries its table, whose name is hidden (""): it throws
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int a = 0; processes != null && a < apps.size(); a++) {
            AppInfo app = apps.get(a);
            JunkItem item = null;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (app.packageName.equals(AppManager.getProcessPackageName(process))) {
                    if (item == null) {
                        item = newItem(null, app.label);
                    }
                    item.size += ProcessUtils.getProcessMemory(context, process.pid) * 1024L;
                    item.fileCount++;
                }
            }
            if (item != null) {
                items.add(item);
            }
        }
    }

    /** Each installed app's Android/data/&lt;package&gt;/cache, and the rule database's paths for the installed packages. */
    private void scanAppCaches() {
        List<String> keys = new ArrayList<>();
        for (String pkg : installedPackages()) {
            keys.add(TextNormalizer.normalize(pkg));
            for (String root : config.getRootPaths()) {
                addFile(new File(root, "Android/data/" + pkg + "/cache"), PackageUtils.getAppLabel(pkg));
            }
        }
        GroupedResult rules = RecordDatabase.getInstance().queryGrouped(keys, keys, RecordDatabase.TASK_MODE_MATCHED);
        if (rules != null) {
            for (int i = 0; rules.records != null && i < rules.records.size(); i++) {
                addRulePath(rules.records.get(i).path, rules.records.get(i).label);
            }
            for (int i = 0; rules.links != null && i < rules.links.size(); i++) {
                addRulePath(rules.links.get(i).path, null);
            }
        }
    }

    /** Package folders on shared storage whose package is no longer installed. */
    private void scanLeftovers() {
        Set<String> installed = installedPackages();
        for (String root : config.getRootPaths()) {
            for (String dir : PACKAGE_DIRS) {
                File[] folders = new File(root, dir).listFiles(File::isDirectory);
                for (int i = 0; folders != null && i < folders.length; i++) {
                    if (!installed.contains(folders[i].getName())) {
                        addFile(folders[i], null);
                    }
                }
            }
        }
    }

    /** The rule database's ad folders for the installed packages. */
    private void scanAdFolders() {
        List<String> keys = new ArrayList<>();
        for (String pkg : installedPackages()) {
            keys.add(TextNormalizer.normalize(pkg));
        }
        List<ItemRecord> rules = RecordDatabase.getInstance().queryRecordsByKeys(keys);
        for (int i = 0; rules != null && i < rules.size(); i++) {
            addRulePath(CipherUtils.decrypt(rules.get(i).path, RecordDatabase.CIPHER_KEY), rules.get(i).label);
        }
    }

    private Set<String> installedPackages() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /** A rule's path is relative to the storage root. */
    private void addRulePath(String path, String name) {
        for (int i = 0; path != null && i < config.getRootPaths().length; i++) {
            addFile(new File(config.getRootPaths()[i], path), name);
        }
    }

    private void addFile(File file, String name) {
        if (!file.exists() || !paths.add(file.getAbsolutePath())) {
            return;
        }
        JunkItem item = newItem(file.getAbsolutePath(), name);
        item.isFolder = file.isDirectory();
        long[] countAndSize = FileUtils2.getCountAndSize(file, 20);
        item.fileCount = (int) countAndSize[0];
        item.size = countAndSize[1];
        items.add(item);
    }

    private JunkItem newItem(String path, String name) {
        JunkItem item = new JunkItem();
        item.category = category;
        item.path = path;
        item.name = TextUtils.isEmpty(name) ? null : name;
        item.selected = true;
        item.suggested = true;
        return item;
    }
}
