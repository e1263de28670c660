/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

public class SlotSubscription {
    public final String slotId;
    public final SlotCallback callback;

    public SlotSubscription(String slotId, SlotCallback callback) {
        this.slotId = slotId;
        this.callback = callback;
    }
}
