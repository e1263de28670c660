package app.util;

import com.app.booster.R;

/** Junk list group: Installation packages. */
public class ApkFileNode extends JunkCategoryNode {
    public ApkFileNode() {
        super(R.string.junk_group_apk, JunkType.APK_FILE);
    }
}
