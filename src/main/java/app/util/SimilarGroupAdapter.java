/*
 * Supplies a list view with one row per SimilarGroup, whose cells getView builds from the group's
 * images. Each cell loads its image file with Glide and mirrors the image's checked flag in a
 * SmoothCheckBox. A change to the box is written back to the ImageItem and then passed to the
 * listener, and a tap on the cell opens DetailSimilarImageActivity for that image.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.bumptech.glide.Glide;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per similar-image group: its images with a check box each; checking tells the listener, tapping
 * an image opens its preview.
 */
public class SimilarGroupAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SimilarGroup> groups;
    private final SmoothCheckBox.OnCheckedChangeListener listener;

    public SimilarGroupAdapter(Context context, ArrayList<SimilarGroup> groups,
                               SmoothCheckBox.OnCheckedChangeListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public SimilarGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all of its content is replaced below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_similar_group, parent, false);
        SimilarGroup group = groups.get(position);
        ((TextView) row.findViewById(R.id.group_title)).setText(
                context.getString(R.string.similar_group_count, group.getImages().size()));
        LinearLayout images = row.findViewById(R.id.group_images);
        // A recycled row still holds the cells of the group it showed before; without this, images
        // from earlier groups would pile up in the row.
        images.removeAllViews();
        for (final ImageItem image : group.getImages()) {
            View cell = LayoutInflater.from(context).inflate(R.layout.item_similar_image, images, false);
            Glide.with(context).load(new File(image.getPath())).centerCrop()
                    .into((ImageView) cell.findViewById(R.id.image));
            SmoothCheckBox checkBox = cell.findViewById(R.id.check_box);
            // Set before the listener is attached, so restoring the saved state does not notify
            // the listener.
            checkBox.setChecked(image.isChecked());
            checkBox.setOnCheckedChangeListener((box, checked) -> {
                // The model is updated first, so a listener that reads the images sees the new
                // state.
                image.setChecked(checked);
                if (listener != null) {
                    listener.onCheckedChanged(box, checked);
                }
            });
            // The checked flag is read at tap time, so the preview opens with the image's current
            // selection.
            cell.setOnClickListener(v -> DetailSimilarImageActivity.open(context, image.getPath(), image.isChecked(),
                    group.getId(), -1));
            images.addView(cell);
        }
        return row;
    }
}
