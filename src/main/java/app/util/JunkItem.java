package app.util;

/** A file or folder a junk scan found. */
public class JunkItem {
    public String name;
    public String path;
    public long size;
    public boolean selected;
}
