/*
 * Holds one process-wide list of ad id/value entries. getInstance returns the instance created
 * when the class loads, and getEntries returns the live list itself, so callers change it in
 * place.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>待上报的广告记录：广告 id 与值</p>
 */
public class AdRepository {

    private static final AdRepository instance = new AdRepository();

    private final List<AdEntry> entries = new ArrayList<>();

    public static AdRepository getInstance() {
        return instance;
    }

    public List<AdEntry> getEntries() {
        return entries;
    }

    public static class AdEntry {
        public String key;
        public String value;
    }
}
