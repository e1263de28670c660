/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotQueue {
    public final Object lock = new Object();
    private final Map<String, List<QueueEntry>> entries = new HashMap<>();

    public List<QueueEntry> entriesFor(String slotId) {
        List<QueueEntry> list = entries.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(slotId, list);
        }
        return list;
    }

    public static class QueueEntry {
        public final SlotEvent event;

        public QueueEntry(SlotEvent event) {
            this.event = event;
        }
    }
}
