package app.util;

/** Where a junk scan is: the path it looks at, the percent done and the bytes of junk found. */
public class ScanProgress {
    private String path;
    private int percent;
    private long size;

    public ScanProgress() {
    }

    public ScanProgress(String path, int percent, int size) {
        this.path = path;
        this.percent = percent;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
