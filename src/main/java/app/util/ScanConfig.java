package app.util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One junk scan: the folders it walks, the items its scanners found by kind and how far it is.
 * Scanners report progress as shares of {@code progressMax}: each share is counted once when its part is done.
 */
public class ScanConfig implements BaseScanner.ResultListener {

    /** Told of the scan's progress and of each category it finished. */
    public interface Observer {
        void onProgress(ScanProgress progress);

        void onCategoryScanned(CleanResult category, long size);

        /** The scan ended, at its end or {@code stopped}. */
        void onScanEnd(boolean stopped);
    }

    private final String[] rootPaths;
    final int progressMax;
    private final Observer observer;
    private final ScanProgress result = new ScanProgress();
    private final Map<JunkType, List<JunkItem>> items = new EnumMap<>(JunkType.class);
    private long done;
    final List<BaseScanner> scanners = new ArrayList<>();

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

    void onScanEnd(boolean stopped) {
        if (observer != null) {
            observer.onScanEnd(stopped);
        }
    }

    @Override
    public synchronized void onItemFound(CleanResult category, JunkItem item) {
        JunkType type = JunkType.valueOf(category.name());
        List<JunkItem> list = items.get(type);
        if (list == null) {
            list = new ArrayList<>();
            items.put(type, list);
        }
        list.add(item);
        result.setSize(result.getSize() + item.size);
    }

    /** A copy of the items found so far, by kind: the junk list's data. */
    public synchronized Map<JunkType, List<JunkItem>> getJunkData() {
        Map<JunkType, List<JunkItem>> copy = new EnumMap<>(JunkType.class);
        for (Map.Entry<JunkType, List<JunkItem>> entry : items.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
