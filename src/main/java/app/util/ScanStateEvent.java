package app.util;

/** Posted on the event bus when the risk screen closes: whether the found risks are still there. */
public class ScanStateEvent {
    private final boolean hasVirus;

    public ScanStateEvent(boolean hasVirus) {
        this.hasVirus = hasVirus;
    }

    public boolean hasVirus() {
        return hasVirus;
    }
}
