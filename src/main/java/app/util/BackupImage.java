package app.util;

/** An image file found on storage for backup, with its size, time and pixel size; selected = checked for recovery. */
public class BackupImage extends PictureItem {
    public final String name;
    public final long size;
    public final long lastModified;
    public final int width;
    public final int height;

    public BackupImage(String name, String path, long size, long lastModified, boolean selected, int width, int height) {
        super(path, selected);
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.width = width;
        this.height = height;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        checked = selected;
    }
}
