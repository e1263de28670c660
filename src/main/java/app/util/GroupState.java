package app.util;

/** What the junk list shows of a group while the scan runs: whether its part is scanned, and its size. */
public class GroupState {
    private boolean scanned;
    private long size;

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
