/*
 * Builds one top group of the junk list from scan results. The constructor names the junk types it
 * collects, and load wraps each found item of those types as a child row, then finishes and sorts
 * the group.
 */
package app.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A top group of the junk list: the found items of its kinds, largest first, checked as the scan suggested. */
abstract class JunkCategoryNode extends TrashGroup {
    private final int titleRes;
    private final JunkType[] types;

    /** One found file or folder of the group. */
    static class JunkFileItem extends TrashItem {
        JunkFileItem(JunkItem junkItem, TrashNode parent) {
            super(junkItem, parent);
        }

        @Override
        public Drawable getIcon() {
            return ContextCompat.getDrawable(context, R.drawable.image_placeholder);
        }

        @Override
        public String getTitle() {
            // Uses the item's name when set, else the last path segment: /sdcard/a/b.log gives
            // b.log.
            return junkItem.name != null ? junkItem.name : new File(junkItem.path).getName();
        }
    }

    /**
     * Has no parent node; the group starts checked and expanded.
     */
    JunkCategoryNode(int titleRes, JunkType... types) {
        super(null);
        this.titleRes = titleRes;
        this.types = types;
        this.checked = true;
        this.expanded = true;
    }

    @Override
    public void load(Map<JunkType, List<JunkItem>> junkData) {
        // Types are walked in constructor order, and types with no list in the map are skipped.
        for (JunkType type : types) {
            List<JunkItem> items = junkData.get(type);
            if (items != null) {
                for (JunkItem item : items) {
                    addChild(new JunkFileItem(item, this));
                }
            }
        }
        // finish() runs once all children are added, before the sort.
        finish();
        Collections.sort(children);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.image_placeholder);
    }

    @Override
    public String getTitle() {
        return context.getString(titleRes);
    }
}
