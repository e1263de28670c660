/*
 * Binds junk groups and their items to an expandable list, working on lists, a map and an array
 * that the caller passes in and keeps. Group rows record their expansion into expandedStates, and
 * getCheckedSize refills checkedSizes. Every check box writes straight into checkedChildren, which
 * must hold a row per group and an entry per child, in the children's order. scanFinished is fixed
 * at construction, so moving from scanning to results needs a new adapter. Each check change
 * redraws the list and then calls the listener.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The junk list: a row per group and, once the scan is done, a checkable row per found item.
 * While scanning a group row shows its {@link GroupState}; after it, the size of its items and a box
 * that checks them all. {@code checkedChildren[group][child]} holds the check states.
 */
public class JunkListAdapter extends BaseExpandableListAdapter {

    /** Told when the checked items change. */
    public interface OnTrashCheckListener {
        void checkTrash();
    }

    private final Context context;
    private final List<TrashNode> groups;
    private final ArrayList<GroupState> groupStates;
    private final HashMap<Integer, Boolean> expandedStates;
    private final boolean scanFinished;
    private final ArrayList<Long> checkedSizes;
    private final boolean[][] checkedChildren;
    private OnTrashCheckListener listener;

    public JunkListAdapter(Context context, List<TrashNode> groups, ArrayList<GroupState> groupStates,
                           HashMap<Integer, Boolean> expandedStates, boolean scanFinished,
                           ArrayList<Long> checkedSizes, boolean[][] checkedChildren) {
        this.context = context;
        this.groups = groups;
        this.groupStates = groupStates;
        this.expandedStates = expandedStates;
        this.scanFinished = scanFinished;
        this.checkedSizes = checkedSizes;
        this.checkedChildren = checkedChildren;
    }

    public void setOnTrashCheckListener(OnTrashCheckListener listener) {
        this.listener = listener;
    }

    /** Bytes of the checked items; {@code checkedSizes} gets each group's share. */
    public long getCheckedSize() {
        checkedSizes.clear();
        long total = 0;
        for (int g = 0; g < groups.size(); g++) {
            long groupSize = 0;
            List<TrashNode> children = groups.get(g).getChildren();
            for (int c = 0; c < children.size(); c++) {
                if (checkedChildren[g][c]) {
                    groupSize += children.get(c).size;
                }
            }
            checkedSizes.add(groupSize);
            total += groupSize;
        }
        return total;
    }

    /**
     * Sums every child's size, checked or not.
     */
    public long getTotalSize() {
        long total = 0;
        for (TrashNode group : groups) {
            for (TrashNode child : group.getChildren()) {
                total += child.size;
            }
        }
        return total;
    }

    public List<JunkItem> getCheckedItems() {
        List<JunkItem> items = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) {
            List<TrashNode> children = groups.get(g).getChildren();
            for (int c = 0; c < children.size(); c++) {
                // Only TrashItem children carry a JunkItem; other nodes are skipped.
                if (checkedChildren[g][c] && children.get(c) instanceof TrashItem) {
                    items.add(((TrashItem) children.get(c)).junkItem);
                }
            }
        }
        return items;
    }

    /**
     * Only the listener is dropped, so later check changes redraw without calling back.
     */
    public void release() {
        listener = null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Shows no child rows while scanning, so groups list no items until the scan is done.
        return scanFinished ? groups.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public TrashNode getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TrashNode getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_junk_group, parent, false);
        TrashNode group = groups.get(groupPosition);
        // Written on each bind, so the caller's map follows the list's current expansion.
        expandedStates.put(groupPosition, isExpanded);
        ((ImageView) row.findViewById(R.id.junk_icon)).setImageDrawable(group.getIcon());
        ((TextView) row.findViewById(R.id.junk_title)).setText(group.getTitle());
        TextView sizeText = row.findViewById(R.id.junk_size);
        View progress = row.findViewById(R.id.junk_progress);
        CheckBox checkBox = row.findViewById(R.id.junk_check);
        // Cleared before any setChecked, since a recycled row still holds the previous row's
        // listener and would overwrite that row's checks.
        checkBox.setOnCheckedChangeListener(null);
        if (!scanFinished) {
            // groupStates may be shorter than groups; a missing state shows as not yet scanned,
            // with the progress view.
            GroupState state = groupPosition < groupStates.size() ? groupStates.get(groupPosition) : null;
            boolean scanned = state != null && state.isScanned();
            progress.setVisibility(scanned ? View.GONE : View.VISIBLE);
            sizeText.setText(scanned ? FileSizeFormatter.format(state.getSize()) : "");
            checkBox.setVisibility(View.GONE);
            return row;
        }
        progress.setVisibility(View.GONE);
        int count = group.getChildren().size();
        // An empty group shows unchecked; otherwise the box is the AND of its children, so true,
        // true, false gives unchecked.
        boolean all = count > 0;
        for (int c = 0; c < count; c++) {
            all &= checkedChildren[groupPosition][c];
        }
        // Shows the group's own size, not the checked share.
        sizeText.setText(FileSizeFormatter.format(group.size));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(all);
        // Checking or unchecking the group box sets every child of that group alike.
        checkBox.setOnCheckedChangeListener((box, checked) -> {
            for (int c = 0; c < count; c++) {
                checkedChildren[groupPosition][c] = checked;
            }
            changed();
        });
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_junk_child, parent, false);
        TrashNode child = getChild(groupPosition, childPosition);
        ((ImageView) row.findViewById(R.id.junk_icon)).setImageDrawable(child.getIcon());
        ((TextView) row.findViewById(R.id.junk_title)).setText(child.getTitle());
        ((TextView) row.findViewById(R.id.junk_size)).setText(FileSizeFormatter.format(child.size));
        CheckBox checkBox = row.findViewById(R.id.junk_check);
        checkBox.setOnCheckedChangeListener(null);
        // The state comes from checkedChildren, not from the node.
        checkBox.setChecked(checkedChildren[groupPosition][childPosition]);
        checkBox.setOnCheckedChangeListener((box, checked) -> {
            checkedChildren[groupPosition][childPosition] = checked;
            changed();
        });
        return row;
    }

    private void changed() {
        // Redraws first so the group box reflects a child's change, then tells the listener.
        notifyDataSetChanged();
        if (listener != null) {
            listener.checkTrash();
        }
    }
}
