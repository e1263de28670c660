package app.util;

import java.io.Serializable;

/** The image preview's answer: which list position it showed and whether that image is selected. */
public class PreviewImageState implements Serializable {
    public final int position;
    private final boolean selected;

    public PreviewImageState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
