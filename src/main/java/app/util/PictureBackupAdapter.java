/*
 * Shows the found images in a grid and keeps a set of the selected ones, published through
 * LiveData. setData() and clearSelection() rebuild the set from each image's own selected flag,
 * and onBindViewHolder() brings it back in line whenever a rebound image's flag changed elsewhere.
 * Tapping the check mark flips one image, updates the set, publishes it and tells the optional
 * listener; tapping the image opens its preview. The same HashSet object is published every time,
 * so observers see the current contents rather than a snapshot.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The grid of found images; tapping one's check mark selects it or not, and the selected set is published;
 * tapping the image opens its preview.
 */
public class PictureBackupAdapter extends RecyclerView.Adapter<PictureBackupAdapter.Holder> {

    public interface OnItemCheckListener {
        void onItemChecked(boolean checked);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            check = view.findViewById(R.id.check_mark);
        }
    }

    private final String launchSource;
    private final ArrayList<BackupImage> data = new ArrayList<>();
    /**
     * Meant to mirror exactly the images in data whose selected flag is set.
     */
    private final HashSet<BackupImage> selected = new HashSet<>();
    /**
     * LiveData.setValue must run on the main thread, so every method that publishes the set must
     * be called there.
     */
    private final MutableLiveData<HashSet<BackupImage>> selectedLiveData = new MutableLiveData<>(selected);
    private OnItemCheckListener listener;

    public PictureBackupAdapter(String launchSource) {
        this.launchSource = launchSource;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public LiveData<HashSet<BackupImage>> getSelectedLiveData() {
        return selectedLiveData;
    }

    public void setData(ArrayList<BackupImage> images) {
        data.clear();
        data.addAll(images);
        // The set is rebuilt from the images' own flags, so a list that arrives with selected
        // images keeps them selected.
        selected.clear();
        for (BackupImage image : images) {
            if (image.isSelected()) {
                selected.add(image);
            }
        }
        notifyDataSetChanged();
        selectedLiveData.setValue(selected);
    }

    public void clearSelection() {
        // Clears the flags on the images too, so a later rebind does not add them back.
        for (BackupImage image : data) {
            image.setSelected(false);
        }
        selected.clear();
        notifyDataSetChanged();
        selectedLiveData.setValue(selected);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BackupImage image = data.get(position);
        Glide.with(holder.image).load(new File(image.getPath())).centerCrop().into(holder.image);
        holder.check.setSelected(image.isSelected());
        // the preview selects images through the list, which binds them again: the selected set follows
        if (image.isSelected() ? selected.add(image) : selected.remove(image)) {
            selectedLiveData.setValue(selected);
        }
        holder.image.setOnClickListener(v -> DetailSimilarImageActivity.open(v.getContext(), image.getPath(),
                image.isSelected(), null, holder.getAdapterPosition()));
        holder.check.setOnClickListener(v -> {
            // The image's flag is flipped and the set updated before publishing, so observers see
            // both agree.
            boolean checked = !image.isSelected();
            image.setSelected(checked);
            if (checked) {
                selected.add(image);
            } else {
                selected.remove(image);
            }
            holder.check.setSelected(checked);
            selectedLiveData.setValue(selected);
            if (listener != null) {
                listener.onItemChecked(checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
