/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class SlotRegistry {
    public final Map<String, SlotSubscription> subscriptions = new HashMap<>();
    public final SlotQueue queue = new SlotQueue();

    public interface SlotListener {
        void onUnchanged(Object slotEvent);

        void onUpdated(Object slotEvent);
    }
}
