package app.util;

import java.util.HashMap;
import java.util.Map;

/** The values read or written in this process, by key. */
public class MemoryCache {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public <T> void put(String key, T value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }
}
