package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A node of the junk list: a category, a group or a single item; nodes sort by size, largest first. */
public abstract class TrashNode implements Comparable<TrashNode> {
    public final Context context;
    public final TrashNode parent;
    public final List<TrashNode> children = new ArrayList<>();
    protected long size;

    public TrashNode(TrashNode parent) {
        this.parent = parent;
        this.context = parent != null ? parent.context : BoostApplication.getInstance();
    }

    public abstract Drawable getIcon();

    public abstract String getTitle();

    public abstract void load(Map<JunkType, List<JunkItem>> junkCategoryHashMap);

    public void loadFrom(Map<JunkType, List<JunkItem>> junkData) {
        children.clear();
        size = 0;
        load(junkData);
    }

    public void addChild(TrashNode child) {
        children.add(child);
    }

    /** Called when all children are added: the node's size is theirs. */
    public void finish() {
        long total = 0;
        for (TrashNode child : children) {
            total += child.size;
        }
        size = total;
    }

    public List<TrashNode> getChildren() {
        return children;
    }

    public boolean hasContent() {
        return !children.isEmpty();
    }

    @Override
    public int compareTo(TrashNode other) {
        return Long.compare(other.size, size);
    }
}
