package app.util;

import android.content.Context;

import com.app.booster.app.BoostApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Runs junk scans: one {@link JunkScanner} per category over the scan's folders ({@link AppJunkScanner} for
 * the app-tied ones), one after another on a background thread, each worth an equal share of the progress.
 */
public final class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    /** The categories of a full junk scan, in the order they run. */
    static final CleanResult[] CATEGORIES = {
            CleanResult.APP_MEM, CleanResult.APP_TRASH_FILE, CleanResult.UNINSTALLED_APP,
            CleanResult.THUMBNAIL, CleanResult.TEMP_FILE, CleanResult.LOG_FILE,
            CleanResult.EMPTY_FOLDER, CleanResult.APK_FILE, CleanResult.LARGE_FILE, CleanResult.AD_FILE};

    /** The categories {@link AppJunkScanner} scans. */
    private static final List<CleanResult> APP_CATEGORIES = Arrays.asList(CleanResult.APP_MEM,
            CleanResult.APP_TRASH_FILE, CleanResult.UNINSTALLED_APP, CleanResult.AD_FILE);

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a full junk scan of external storage for {@code callback} and returns it (a {@link ScanTask}).
     * Every caller passes false for both flags, and the code shows no meaning for true: a scan runs the same.
     */
    public ScanConfig startScan(ScanCallback callback, boolean first, boolean second) {
        ScanTask task = ScanTask.create(callback);
        callback.onScanStart();
        start(BoostApplication.getInstance(), task, CATEGORIES);
        return task;
    }

    /** Starts a scan as {@link #startScan} does and returns its first scanner (stopping it stops the scan). */
    public BaseScanner createScanner(ScanCallback callback, boolean first, boolean second) {
        ScanConfig task = startScan(callback, first, second);
        synchronized (task.scanners) {
            return task.scanners.get(0);
        }
    }

    /**
     * Starts the scan of {@code config} over the categories and returns its first scanner (stopping it
     * stops the scan); the config's observer is told of the end.
     */
    JunkScanner start(Context context, final ScanConfig config, CleanResult[] categories) {
        final JunkScanner[] scanners = new JunkScanner[categories.length];
        for (int i = 0; i < categories.length; i++) {
            scanners[i] = APP_CATEGORIES.contains(categories[i]) ? new AppJunkScanner(context, config, categories[i])
                    : new JunkScanner(context, config, categories[i]);
        }
        ThreadUtils.runInBackground(() -> {
            for (int i = 0; i < scanners.length && !scanners[i].stopped; i++) {
                scanners[i].scan(BaseScanner.subProgress(config.progressMax, i, scanners.length));
            }
            config.onScanEnd(scanners[0].stopped);
        });
        return scanners[0];
    }
}
