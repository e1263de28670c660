/*
 * Everything the screen shows comes from the intent that open fills. The path sets the title and
 * the single pager page, and the checked flag seeds the check box. Each toggle of the box sends
 * one broadcast built by update, whose shape depends on whether a group id was passed. A list that
 * wants those broadcasts calls addCallback with the action it listens for and pairs it with
 * removeCallback on the same receiver.
 */
package com.app.booster.ui.similar_image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.booster.base.BaseActivity;
import com.app.booster.ui.imageRecovery.PictureBackupActivity;
import com.bumptech.glide.Glide;

import java.io.File;

import app.util.ActivityImageViewPageBinding;
import app.util.ImageUpdate;
import app.util.PreviewImageState;
import app.util.StringDecoder;
import app.util.StringLookup;

/**
 * The image preview, opened by a tap on an image of the similar-image list or the backup list: it shows
 * the image with its check box and broadcasts a change of the check to the list, which registers for it
 * here (similar list: an {@link ImageUpdate} of its group; backup list: a {@link PreviewImageState}).
 */
public class DetailSimilarImageActivity extends BaseActivity {
    /**
     * Extra keys passed only between open and this activity's own reads in onCreate and update.
     */
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_CHECKED = "checked";
    private static final String EXTRA_GROUP = "group";
    private static final String EXTRA_POSITION = "position";

    /** Previews an image of the similar group {@code groupId} (null: of the backup list, at {@code position}). */
    public static void open(Context context, String path, boolean checked, String groupId, int position) {
        context.startActivity(new Intent(context, DetailSimilarImageActivity.class).putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_CHECKED, checked).putExtra(EXTRA_GROUP, groupId).putExtra(EXTRA_POSITION, position));
    }

    public static void addCallback(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // API 33 added the export flag; with RECEIVER_NOT_EXPORTED, broadcasts from other apps are
        // not delivered to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this once per addCallback.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityImageViewPageBinding binding = ActivityImageViewPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // new File(path) throws NullPointerException when the path extra is missing, so open must
        // be given a path.
        binding.titleView.setText(new File(path).getName());
        binding.imageView.setOnClickListener(v -> finish());
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page only: the pager just hosts the single image.
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide loads the file off the main thread and scales it to fit inside the view.
                Glide.with(image).load(new File(path)).fitCenter().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Seeded before the listener is attached, so setting the initial state sends no broadcast.
        binding.checkBox.setChecked(getIntent().getBooleanExtra(EXTRA_CHECKED, false));
        // Broadcasts on every toggle, including one back to the starting state.
        binding.checkBox.setOnCheckedChangeListener((box, checked) -> sendBroadcast(update(path, checked)));
    }

    // the lists read their actions and extras under hidden keys
    private Intent update(String path, boolean checked) {
        String groupId = getIntent().getStringExtra(EXTRA_GROUP);
        // A group id means the similar list opened the preview; the update carries the group and
        // an ImageUpdate of this path.
        if (groupId != null) {
            return new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), groupId)
                    .putExtra(StringDecoder.decode(""), new ImageUpdate(path, checked));
        }
        // Without a group, the backup list gets a PreviewImageState keyed by position; the
        // position is -1 only if that extra is absent.
        return new Intent(PictureBackupActivity.IMAGE_PREVIEW_ACTION).putExtra(StringLookup.get(""),
                new PreviewImageState(getIntent().getIntExtra(EXTRA_POSITION, -1), checked));
    }
}
