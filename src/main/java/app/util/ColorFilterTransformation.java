/*
 * A Glide bitmap transformation that tints every opaque pixel of an image with one colour while
 * keeping the image's transparency. transform draws the source through a colour filter onto a
 * pooled bitmap of the same size, and equals, hashCode and updateDiskCacheKey all derive from the
 * colour alone, so two instances with the same colour share cache entries.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import jp.wasabeef.glide.transformations.BitmapTransformation;

public class ColorFilterTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    /**
     * Prefixed to the colour in the disk cache key, so keys from this class stay apart from other
     * transformations.
     */
    private static final String transformationId = "jp.wasabeef.glide.transformations.ColorFilterTransformation.1";
     
    private int color;
       
    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // getConfig can return null, in which case ARGB_8888 is used so the pool can still supply
        // a bitmap.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        // The output keeps the source's width and height; outWidth and outHeight are not used.
        Bitmap toTransform = pool.get(bitmap.getWidth(), bitmap.getHeight(), config);
        // Copies the source's alpha flag so the pooled bitmap treats transparency the same way.
        TransformationUtils.setAlpha(bitmap, toTransform);
        Canvas canvas = new Canvas(toTransform);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP paints the colour only where the source has coverage, so fully transparent
        // areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap,0,0,paint);
        return toTransform;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorFilterTransformation) {
            ColorFilterTransformation other = (ColorFilterTransformation) obj;
            // Equality rests on colour alone, matching hashCode and the cache key, which Glide
            // needs for memory-cache lookups.
            return other.color==color;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 705373712+color*10;
    }

    @Override
    public String toString() {
        return "ColorFilterTransformation(color=" + color + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((transformationId+color).getBytes(Key.CHARSET));
    }
}
