/*
 * Holds a group's id and a list of its images, empty at first; getImages returns the list itself,
 * so callers fill the group through it.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/** Images that look alike. */
public class SimilarGroup {
    private final String id;
    private final List<ImageItem> images = new ArrayList<>();

    public SimilarGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
