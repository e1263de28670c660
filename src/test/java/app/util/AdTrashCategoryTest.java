/*
 * Checks how ad-trash directory nodes order and check their junk files, and how directories
 * compare with each other. Two directories are built over one category: one with a single 5-byte
 * file, one with files of 10, 300 and 20 bytes. A category loaded from an empty junk map must
 * report no content and take its title from the ad_trash_item string resource. Robolectric
 * supplies the application context the nodes and resources need.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdTrashCategoryTest {

    /**
     * Builds a junk item whose path is "/sdcard/" plus its name, so each test only states name,
     * size and selection.
     */
    private static JunkItem item(String name, long size, boolean selected) {
        JunkItem item = new JunkItem();
        item.name = name;
        item.path = "/sdcard/" + name;
        item.size = size;
        item.selected = selected;
        return item;
    }

    @Test
    public void adDirSortsItsFilesLargestFirstAndSumsTheirSizes() {
        AdTrashCategory category = new AdTrashCategory();
        AdTrashCategory.AdTrashDir small = new AdTrashCategory.AdTrashDir("small", category,
                new ArrayList<>(Collections.singletonList(item("s", 5, true))));
        AdTrashCategory.AdTrashDir dir = new AdTrashCategory.AdTrashDir("ads", category,
                new ArrayList<>(Arrays.asList(item("a", 10, true), item("b", 300, false), item("c", 20, true))));

        assertEquals("ads", dir.getTitle());
        // The directory counts as checked even though item "b" is unselected; only "a" and "c" are
        // selected.
        assertTrue(dir.checked);
        // The children come back ordered by size, largest first: b (300), c (20), a (10), so the
        // first child is the unselected "b".
        TrashItem first = (TrashItem) dir.getChildren().get(0);
        assertEquals("b", first.getTitle());
        assertFalse(first.isChecked());
        assertEquals("c", dir.getChildren().get(1).getTitle());
        assertTrue(((TrashItem) dir.getChildren().get(2)).isChecked());
        // Each child must reuse the category's own context object, so the check is by identity.
        assertSame(category.context, first.context);

        ArrayList<TrashNode> dirs = new ArrayList<>(Arrays.asList(small, dir));
        // The "ads" directory sums to 330 bytes and "small" to 5, so sorting puts the larger
        // directory first.
        Collections.sort(dirs);
        assertSame(dir, dirs.get(0));
    }

    @Test
    public void categoryWithoutAdFilesHasNoContent() {
        AdTrashCategory category = new AdTrashCategory();
        category.loadFrom(new HashMap<>());
        assertFalse(category.hasContent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ad_trash_item), category.getTitle());
    }
}
