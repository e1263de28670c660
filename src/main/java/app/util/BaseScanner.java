package app.util;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * A scanner of one junk scan ({@link ScanConfig}): {@link #scan(int)} walks its part and hands what it
 * finds to {@link #resultListener}; {@link #startClean} deletes checked items.
 */
public abstract class BaseScanner {

    /** Takes the items a scanner finds. */
    public interface ResultListener {
        void onItemFound(CleanResult category, JunkItem item);
    }

    protected final Context context;
    protected final ScanConfig config;
    protected final ResultListener resultListener;
    protected volatile boolean running;
    protected volatile boolean stopped;

    public BaseScanner(Context context, ScanConfig config) {
        this.context = context;
        this.config = config;
        this.resultListener = config;
        synchronized (config.scanners) {
            config.scanners.add(this);
        }
    }

    /** Scans this scanner's part; {@code level} is the share of the scan's progress it is worth. */
    public abstract void scan(int level);

    public ScanResult getScanResult() {
        return new ScanResult(config);
    }

    /** Stops all scanners of this scan at their next item; {@code stop} false lets them go on. */
    public void stopScan(boolean stop) {
        synchronized (config.scanners) {
            for (BaseScanner scanner : config.scanners) {
                scanner.stopped = stop;
            }
        }
    }

    /** Share {@code index} of {@code count} equal parts of {@code level}; the parts add up to {@code level}. */
    public static int subProgress(int level, int index, int count) {
        if (count <= 0) {
            return level;
        }
        return (int) ((long) level * (index + 1) / count - (long) level * index / count);
    }

    /**
     * Splits {@code level} among the paths, by {@code weights} when given (one per path) or else equally;
     * the shares add up to {@code level}.
     */
    public static int[] splitProgress(long[] weights, String[] paths, int level) {
        if (paths == null || paths.length == 0) {
            return null;
        }
        int[] shares = new int[paths.length];
        long total = 0;
        if (weights != null) {
            for (long w : weights) {
                total += w;
            }
        }
        long before = 0;
        for (int i = 0; i < paths.length; i++) {
            long upTo = total > 0 ? before + weights[i] : i + 1;
            long from = total > 0 ? before : i;
            long sum = total > 0 ? total : paths.length;
            shares[i] = (int) (level * upTo / sum - level * from / sum);
            before = upTo;
        }
        return shares;
    }

    /** Deletes the items on a background thread and tells the listener per item and at the end. */
    public void startClean(final CleanListener listener, final List<JunkItem> items) {
        ThreadUtils.runInBackground(() -> clean(listener, items));
    }

    void clean(CleanListener listener, List<JunkItem> items) {
        if (listener != null) {
            listener.onCleanStart();
        }
        long total = 0;
        for (JunkItem item : items) {
            if (item.path == null || !new File(item.path).exists() || !delete(new File(item.path))) {
                continue;
            }
            total += item.size;
            if (listener != null) {
                listener.onCleaned(item.fileCount, item.size, item.category);
            }
        }
        if (listener != null) {
            listener.onCleanFinish(total);
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
