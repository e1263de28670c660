/*
 * Keeps the listeners registered for each pipe name and hands every config message for that pipe
 * to them in registration order. Registration and lookup share one lock on the class, but the
 * listeners themselves are called outside it.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>管道名 -> 监听</p>
 */
public final class PipeRegistry {

    private static final Map<String, List<DataPipeClient.ConfigListener>> listeners = new HashMap<>();

    private PipeRegistry() {
    }

    public static synchronized void register(String pipe, DataPipeClient.ConfigListener listener) {
        // The same listener registered twice is kept twice and called twice per message.
        List<DataPipeClient.ConfigListener> list = listeners.get(pipe);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(pipe, list);
        }
        list.add(listener);
    }

    static void dispatch(String pipe, String mid, String content) {
        List<DataPipeClient.ConfigListener> list;
        synchronized (PipeRegistry.class) {
            List<DataPipeClient.ConfigListener> registered = listeners.get(pipe);
            if (registered == null) {
                // A message for a pipe with no listeners is dropped.
                return;
            }
            // The list is copied under the lock, so listeners run without holding it and a
            // register call made during dispatch cannot disturb the loop.
            list = new ArrayList<>(registered);
        }
        for (DataPipeClient.ConfigListener listener : list) {
            listener.onConfig(mid, content);
        }
    }
}
