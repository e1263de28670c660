package app.util;

/** A file or folder a junk scan found. */
public class JunkItem {
    public CleanResult category;
    public String name;
    public String path;
    public long size;
    public int fileCount;
    public boolean isFolder;
    public boolean selected;
    /** Whether the scan suggests cleaning it. */
    public boolean suggested;
}
