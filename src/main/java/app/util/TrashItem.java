package app.util;

import java.util.List;
import java.util.Map;

/** A leaf of the junk list: one found file, checked as the scan selected it. */
public abstract class TrashItem extends TrashNode {
    public final JunkItem junkItem;

    public TrashItem(JunkItem junkItem, TrashNode parent) {
        super(parent);
        this.junkItem = junkItem;
        this.size = junkItem.size;
    }

    public boolean isChecked() {
        return junkItem.selected;
    }

    @Override
    public void load(Map<JunkType, List<JunkItem>> junkCategoryHashMap) {
    }
}
