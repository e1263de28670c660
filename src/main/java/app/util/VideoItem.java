package app.util;

/** A video of the media store. */
public class VideoItem extends JunkItem {
    public String id;
}
