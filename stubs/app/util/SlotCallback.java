/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

public class SlotCallback {
    public final SlotUpdateListener listener;
    public final SlotEvent event;

    public SlotCallback(SlotUpdateListener listener, SlotEvent event) {
        this.listener = listener;
        this.event = event;
    }
}
