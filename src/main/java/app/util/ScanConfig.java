package app.util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One junk scan: the folders it walks, the items its scanners found by category and how far it is.
 * Scanners report progress as shares of {@code progressMax}: each share is counted once when its part is done.
 */
public class ScanConfig implements BaseScanner.ResultListener {

    /** Told of the scan's progress and of each category it finished. */
    public interface Observer {
        void onProgress(ScanProgress progress);

        void onCategoryScanned(CleanResult category, long size);
    }

    private final String[] rootPaths;
    private final int progressMax;
    private final Observer observer;
    private final ScanProgress result = new ScanProgress();
    private final Map<CleanResult, List<JunkItem>> items = new EnumMap<>(CleanResult.class);
    private long done;

    public ScanConfig(String[] rootPaths, int progressMax, Observer observer) {
        this.rootPaths = rootPaths;
        this.progressMax = progressMax;
        this.observer = observer;
    }

    public String[] getRootPaths() {
        return rootPaths;
    }

    /** The scan's progress: last path, percent done and bytes of junk found so far. */
    public ScanProgress getResult() {
        return result;
    }

    /** A part of the scan worth {@code share} is done; {@code path} is the last one it looked at, or null. */
    public void onProgress(int share, String path) {
        synchronized (this) {
            done += share;
            result.setPercent((int) Math.min(100, progressMax <= 0 ? 100 : done * 100 / progressMax));
            if (path != null) {
                result.setPath(path);
            }
        }
        if (observer != null) {
            observer.onProgress(result);
        }
    }

    public void onCategoryScanned(CleanResult category, Long size) {
        if (observer != null) {
            observer.onCategoryScanned(category, size == null ? 0L : size);
        }
    }

    @Override
    public synchronized void onItemFound(CleanResult category, JunkItem item) {
        List<JunkItem> list = items.get(category);
        if (list == null) {
            list = new ArrayList<>();
            items.put(category, list);
        }
        list.add(item);
        result.setSize(result.getSize() + item.size);
    }

    /** A copy of the items found so far, by category. */
    public synchronized Map<CleanResult, List<JunkItem>> getItems() {
        Map<CleanResult, List<JunkItem>> copy = new EnumMap<>(CleanResult.class);
        for (Map.Entry<CleanResult, List<JunkItem>> entry : items.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
