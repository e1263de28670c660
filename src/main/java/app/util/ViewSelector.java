/*
 * Works as a chained helper: select stores a target view, and setText or loadImage act on it only
 * if it is the matching widget type, doing nothing otherwise. Each call returns this, so calls can
 * be chained. loadImage shows an optional fallback resource at once, then loads the URL as a
 * bitmap with Glide using the given memory and disk cache choices. It reports success or failure
 * to the callback and does not set the image itself.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Binds content to a selected view of a list item: text, or an image loaded from a URL. */
public class ViewSelector {
    /**
     * The view stays null until select is called. Because instanceof is false for null, setText
     * and loadImage then do nothing.
     */
    private View view;

    public ViewSelector select(View view) {
        this.view = view;
        return this;
    }

    public ViewSelector setText(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** Loads the image at url (width 0: as it is) and hands it to the callback with the selected ImageView. */
    public ViewSelector loadImage(final String url, boolean memoryCache, boolean fileCache, int targetWidth,
                                  int fallbackId, final ImageLoadCallback callback) {
        if (!(view instanceof ImageView)) {
            return this;
        }
        final ImageView imageView = (ImageView) view;
        // A fallbackId of 0 means no placeholder, so the view keeps whatever it showed before.
        if (fallbackId != 0) {
            imageView.setImageResource(fallbackId);
        }
        // The same value is used for both sides. A targetWidth of 200 requests a 200 by 200
        // target, while 0 or a negative value requests the original size.
        int size = targetWidth > 0 ? targetWidth : CustomTarget.SIZE_ORIGINAL;
        Glide.with(imageView).asBitmap().load(url)
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(fileCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is handed to the callback with the view. Putting it into the
                        // ImageView is left to the callback.
                        callback.onImageLoaded(url, imageView, bitmap, LoadStatus.OK);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the callback gets a null bitmap. The fallback image, if one
                        // was set, stays visible.
                        callback.onImageLoaded(url, imageView, null, LoadStatus.FAILED);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        return this;
    }
}
