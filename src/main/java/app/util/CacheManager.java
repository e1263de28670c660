package app.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Keeps what was read from APK files by path, and reads a file again when it changed. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, CacheEntry> entries = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The entry of the APK file at the path, or null when there is no such file. */
    public synchronized CacheEntry getEntry(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            entries.remove(path);
            return null;
        }
        CacheEntry entry = entries.get(path);
        if (entry == null || entry.size != file.length() || entry.lastModified != file.lastModified()) {
            entry = new CacheEntry(file);
            entries.put(path, entry);
        }
        return entry;
    }
}
