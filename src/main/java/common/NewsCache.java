package common;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The last page each news list loaded, kept while the list lives so it can show again at once. */
public class NewsCache {

    private static final NewsCache INSTANCE = new NewsCache();
    private final Map<String, ArrayList<IBasicCPUData>> lists = new HashMap<>();

    public static NewsCache getInstance() {
        return INSTANCE;
    }

    /** The list kept under the key; empty when there is none. */
    public synchronized ArrayList<IBasicCPUData> get(String key) {
        ArrayList<IBasicCPUData> list = lists.get(key);
        return list != null ? list : new ArrayList<>();
    }

    public synchronized void put(String key, ArrayList<IBasicCPUData> list) {
        lists.put(key, list);
    }

    public synchronized void remove(String key) {
        lists.remove(key);
    }
}
