package app.util;

import com.app.booster.R;

/** Junk list group: System junk (thumbnails, temporary files, logs, empty folders). */
public class SystemJunkNode extends JunkCategoryNode {
    public SystemJunkNode() {
        super(R.string.junk_group_system, JunkType.THUMBNAIL, JunkType.TEMP_FILE, JunkType.LOG_FILE, JunkType.EMPTY_FOLDER, JunkType.UNINSTALLED_APP);
    }
}
