package app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Told when an image asked of a ViewSelector has loaded (bitmap null when it failed). */
public abstract class ImageLoadCallback {
    public abstract void onImageLoaded(String url, ImageView imageView, Bitmap bitmap, LoadStatus status);
}
