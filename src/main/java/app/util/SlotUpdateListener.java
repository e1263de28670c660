/*
 * Handles slot change callbacks for a SlotRegistry. An unchanged slot is only logged, while an
 * updated one gets a new subscription and a queued entry in that registry.
 */
package app.util;

import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

public class SlotUpdateListener implements SlotRegistry.SlotListener {
    public final SlotRegistry manager;

    public SlotUpdateListener(SlotRegistry registry) {
        manager = registry;
    }

    @Override
    public void onUnchanged(Object slotEvent) {
        // The argument is cast to SlotEvent, so any other type throws ClassCastException.
        LogPrinter.v("SerialSlotId:%s is totally same with oldOne", ((SlotEvent) slotEvent).slotId);
    }

    @Override
    public void onUpdated(Object slotEvent) {
        SlotEvent se = (SlotEvent) slotEvent;
        LogPrinter.v("Update SerialSlotId:%s", se.slotId);
        // Stored under the slot id, with a callback that holds this listener and the event.
        manager.subscriptions.put(se.slotId, new SlotSubscription(se.slotId, new SlotCallback(this, se)));
        // Only the queue append runs under the queue's lock; the subscription store above does
        // not.
        synchronized (manager.queue.lock) {
            manager.queue.entriesFor(se.slotId).add(new SlotQueue.QueueEntry(se));
        }
    }

}
