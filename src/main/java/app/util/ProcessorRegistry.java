/*
 * Static, process-wide registry of processors keyed by each processor's own key. The LinkedHashMap
 * keeps registration order, and every access is synchronized on the map. registerDefaults adds
 * five built-in processors once; register, unregister and get change or read entries by key.
 */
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
            // Any existing entry, including a custom one, skips all defaults. The lock is released
            // before registering, so two concurrent callers can both pass this check; register
            // then rejects the duplicates, leaving each key present once.
            if (map.size() > 0) {
                return;
            }
        }
        Processor launcher = new LauncherProcessor();
        register(launcher.getKey(), launcher);
        Processor daemon = new DaemonProcessor();
        register(daemon.getKey(), daemon);
        Processor service = new ServiceProcessor();
        register(service.getKey(), service);
        Processor receiver = new ReceiverProcessor();
        register(receiver.getKey(), receiver);
        Processor provider = new ProviderProcessor();
        register(provider.getKey(), provider);
    }

    public static boolean unregister(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            // Returns true only when an entry was actually removed.
            if (map.containsKey(key)) {
                map.remove(key);
                return true;
            }
            return false;
        }
    }

    public static boolean register(String key, Processor processor) {
        if (TextUtils.isEmpty(key) || processor == null) {
            return false;
        }
        // The key passed in must equal the processor's own key, or nothing is stored.
        if (!key.equals(processor.getKey())) {
            return false;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            // The first registration wins. Registering again returns false, so replacing a
            // processor needs unregister first.
            if (map.containsKey(processor.getKey())) {
                return false;
            }
            map.put(processor.getKey(), processor);
            return true;
        }
    }

    public static Processor get(String key) {
        // Empty or unregistered keys give null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, Processor> map = REGISTRY;
        synchronized (map) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
            return null;
        }
    }
}
