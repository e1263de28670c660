package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessorRegistry {
    private static final Map<String, Processor> REGISTRY = new LinkedHashMap<>();

    public static void registerDefaults(Context context) {
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            if (map.size() > 0) {
                return;
            }
        }
        Processor processor = new LauncherProcessor();
        register(processor.getKey(), processor);
        Processor processor2 = new DaemonProcessor();
        register(processor2.getKey(), processor2);
        Processor processor3 = new ServiceProcessor();
        register(processor3.getKey(), processor3);
        Processor processor4 = new ReceiverProcessor();
        register(processor4.getKey(), processor4);
        Processor processor5 = new ProviderProcessor();
        register(processor5.getKey(), processor5);
    }

    public static boolean unregister(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            if (map.containsKey(str)) {
                map.remove(str);
                return true;
            }
            return false;
        }
    }

    public static boolean register(String str, Processor processor) {
        if (TextUtils.isEmpty(str) || processor == null) {
            return false;
        }
        if (!str.equals(processor.getKey())) {
            return false;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            if (map.containsKey(processor.getKey())) {
                return false;
            }
            map.put(processor.getKey(), processor);
            return true;
        }
    }

    public static Processor get(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            if (map.containsKey(str)) {
                return map.get(str);
            }
            return null;
        }
    }
}
