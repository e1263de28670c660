package app.util;

import com.app.booster.R;

/** Junk list group: Running apps' memory. */
public class AppMemoryNode extends JunkCategoryNode {
    public AppMemoryNode() {
        super(R.string.junk_group_memory, JunkType.APP_MEM);
    }
}
