package app.util;

import com.app.booster.R;

/** Junk list group: Cache and leftover files of apps. */
public class AppTrashNode extends JunkCategoryNode {
    public AppTrashNode() {
        super(R.string.junk_group_app_trash, JunkType.APP_TRASH_FILE);
    }
}
