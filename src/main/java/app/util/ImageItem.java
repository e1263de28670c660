package app.util;

/**
 * An image of the media store. {@link #checked} marks it for deleting; {@link #selected} marks the
 * image a similar-image group keeps.
 */
public class ImageItem extends JunkItem implements Comparable<ImageItem> {
    public String id;
    public boolean checked;
    public boolean expanded;
    public String thumbnailPath;
    /** When the image was taken (ms), newest sorts first. */
    public long extraValue;

    public String getMediaId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int compareTo(ImageItem other) {
        return Long.compare(other.extraValue, extraValue);
    }
}
