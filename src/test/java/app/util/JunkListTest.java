/*
 * Feeds scan finds through ScanConfig into three junk group nodes and then into a JunkListAdapter.
 * The groups must pick up the junk kinds they own. The adapter must report total and checked sizes
 * and list the checked items, and its group and item check boxes must change the checked state and
 * notify a listener. The second test checks that ScanColorHelper gives different colours for sizes
 * of 0, 1 MB and 600 MB, and that it calls back only when the colour changes.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkListTest {

    private static JunkItem item(String path, long size, boolean selected) {
        JunkItem item = new JunkItem();
        item.path = path;
        item.size = size;
        item.selected = selected;
        return item;
    }

    @Test
    public void groupsTakeTheirKindsFromTheScanAndTheListSumsCheckedItems() {
        // There is no observer, so found items are simply collected into the config's junk data.
        ScanConfig config = new ScanConfig(new String[]{"/"}, 100, null);
        config.onItemFound(CleanResult.LOG_FILE, item("/s/a.log", 10, true));
        config.onItemFound(CleanResult.THUMBNAIL, item("/s/thumbs", 300, false));
        config.onItemFound(CleanResult.APK_FILE, item("/s/x.apk", 50, true));
        // The log file and the thumbnails go to the system group and the apk to the apk group,
        // leaving the third group empty.
        List<TrashNode> groups = new ArrayList<>(Arrays.asList(new SystemJunkNode(), new ApkFileNode(), new OtherJunkNode()));
        for (TrashNode group : groups) {
            group.loadFrom(config.getJunkData());
        }
        assertFalse(groups.get(2).hasContent());
        // The thumbnails (300) come before the log (10) in the system group, and the title is the
        // last path segment.
        assertEquals("thumbs", groups.get(0).getChildren().get(0).getTitle());
        // The empty group is dropped before the adapter is built, leaving group 0 (thumbs, a.log)
        // and group 1 (x.apk).
        groups.remove(2);

        // checked[g][c] holds each child's starting state; the adapter updates this same array as
        // boxes change.
        boolean[][] checked = new boolean[2][10];
        for (int g = 0; g < groups.size(); g++) {
            for (int c = 0; c < groups.get(g).getChildren().size(); c++) {
                checked[g][c] = ((TrashItem) groups.get(g).getChildren().get(c)).isChecked();
            }
        }
        ArrayList<Long> checkedSizes = new ArrayList<>();
        final int[] changes = new int[1];
        JunkListAdapter adapter = new JunkListAdapter(RuntimeEnvironment.getApplication(), groups,
                new ArrayList<GroupState>(), new HashMap<Integer, Boolean>(), true, checkedSizes, checked);
        adapter.setOnTrashCheckListener(() -> changes[0]++);

        // The total covers every item: 10 + 300 + 50 = 360.
        assertEquals(360, adapter.getTotalSize());
        assertEquals(60, adapter.getCheckedSize());
        // checkedSizes is filled in group order: the log's 10, then the apk's 50.
        assertEquals(Arrays.asList(10L, 50L), checkedSizes);
        assertEquals(Arrays.asList("/s/a.log", "/s/x.apk"), paths(adapter.getCheckedItems()));

        // the group's box checks all of its items
        CheckBox groupBox = adapter.getGroupView(0, true, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.junk_check);
        assertFalse(groupBox.isChecked());
        // Checking group 0's box also checks the 300-byte thumbnails, giving 360, and calls the
        // listener once.
        groupBox.setChecked(true);
        assertEquals(1, changes[0]);
        assertEquals(360, adapter.getCheckedSize());
        // and an item's box only that one
        CheckBox childBox = adapter.getChildView(1, 0, true, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.junk_check);
        // Child 0 of group 1 is the apk; unchecking it gives 360 - 50 = 310 while group 0's
        // entries stay checked.
        childBox.setChecked(false);
        assertEquals(310, adapter.getCheckedSize());
        assertArrayEquals(new boolean[]{true, true}, new boolean[]{checked[0][0], checked[0][1]});
    }

    private static List<String> paths(List<JunkItem> items) {
        List<String> paths = new ArrayList<>();
        for (JunkItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void scanColourTurnsFromGreenToRedWithTheSizeAndIsToldOnChange() {
        final List<Integer> told = new ArrayList<>();
        // The callback receives each new colour, collected in order in the told list.
        ScanColorHelper helper = new ScanColorHelper(told::add);
        int green = helper.getColor(0);
        int orange = helper.getColor(ScanColorHelper.MB);
        int red = helper.getColor(600 * ScanColorHelper.MB);
        assertTrue(green != orange && orange != red);
        helper.updateSize(ScanColorHelper.MB);
        // 1 MB reports orange and 600 MB reports red, but 2 MB still maps to orange and is not
        // reported again.
        helper.updateSize(2 * ScanColorHelper.MB);
        helper.updateSize(600 * ScanColorHelper.MB);
        assertEquals(Arrays.asList(orange, red), told);
    }
}
