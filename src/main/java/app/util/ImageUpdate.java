package app.util;

import java.io.Serializable;

/** A change of an image's check state, sent from the image preview to the list. */
public class ImageUpdate implements Serializable {
    private final String path;
    private final boolean checked;

    public ImageUpdate(String path, boolean checked) {
        this.path = path;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }
}
