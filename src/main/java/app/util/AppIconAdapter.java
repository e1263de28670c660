/*
 * Shows each drawable of the given list in a square ImageView made in code, one cell per list
 * entry.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The icons of the apps the antivirus scan looked at, in a grid. */
public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.Holder> {
    private final Context context;
    private final List<Drawable> icons;

    public AppIconAdapter(Context context, List<Drawable> icons) {
        this.context = context;
        // The list is kept as given, not copied, so changes to it must be followed by a notify
        // call on the adapter.
        this.icons = icons;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        int size = DisplayUtil.dpToPx(context, 40);
        // Equal width and height make every cell square. RecyclerView.LayoutParams are set because
        // the view comes from no layout file.
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageDrawable(icons.get(position));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Kept so binding sets the drawable without a findViewById lookup.
         */
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
