package app.util;

/** Posted on the event bus when a junk scan or clean ends: whether cleaning goes on, and the junk size found. */
public class CleanStateEvent {
    public final boolean cleaning;
    public final long size;

    public CleanStateEvent(boolean cleaning) {
        this(cleaning, 0L);
    }

    public CleanStateEvent(boolean cleaning, long size) {
        this.cleaning = cleaning;
        this.size = size;
    }
}
