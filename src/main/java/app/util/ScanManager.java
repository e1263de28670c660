package app.util;

import android.content.Context;

/**
 * Runs junk scans: one {@link JunkScanner} per category over the scan's folders, one after another on a
 * background thread, each worth an equal share of the progress.
 */
public final class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    /** The categories of a full junk scan, in the order they run. */
    static final CleanResult[] CATEGORIES = {
            CleanResult.APP_MEM, CleanResult.APP_TRASH_FILE, CleanResult.UNINSTALLED_APP,
            CleanResult.THUMBNAIL, CleanResult.TEMP_FILE, CleanResult.LOG_FILE,
            CleanResult.EMPTY_FOLDER, CleanResult.APK_FILE, CleanResult.LARGE_FILE};

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the scan of {@code config} over the categories and returns its first scanner (stopping it
     * stops the scan); the config's observer is told of the end.
     */
    JunkScanner start(Context context, final ScanConfig config, CleanResult[] categories) {
        final JunkScanner[] scanners = new JunkScanner[categories.length];
        for (int i = 0; i < categories.length; i++) {
            scanners[i] = new JunkScanner(context, config, categories[i]);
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
