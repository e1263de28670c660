package app.util;

/** A junk-list node that holds items and can be checked and expanded as a whole. */
public abstract class TrashGroup extends TrashNode {
    public boolean checked;
    public boolean expanded;

    public TrashGroup(TrashNode parent) {
        super(parent);
    }
}
