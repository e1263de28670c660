package app.util;

import java.util.List;

/** A media-store album (bucket) and its images. */
public class Album {
    public String albumKey;
    public String name;
    public CleanResult type;
    public List<ImageItem> images;
    public int count;
    public long size;
    public boolean checked;
    public boolean expanded;
}
