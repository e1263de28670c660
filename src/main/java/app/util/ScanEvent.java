package app.util;

/** Posted on the event bus when a junk scan ends: the junk found, and whether the scan was a repeat. */
public class ScanEvent {

    private final long trashSize;
    private final boolean rescan;

    public ScanEvent(long trashSize, boolean rescan) {
        this.trashSize = trashSize;
        this.rescan = rescan;
    }

    public long getTrashSize() {
        return trashSize;
    }

    public boolean isRescan() {
        return rescan;
    }
}
