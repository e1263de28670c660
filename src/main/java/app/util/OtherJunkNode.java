package app.util;

import com.app.booster.R;

/** Junk list group: Large files. */
public class OtherJunkNode extends JunkCategoryNode {
    public OtherJunkNode() {
        super(R.string.junk_group_other, JunkType.LARGE_FILE);
    }
}
