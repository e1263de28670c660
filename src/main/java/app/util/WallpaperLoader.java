/*
 * Returns the current wallpaper as a Bitmap. If the wallpaper is a BitmapDrawable, its own bitmap
 * is returned. Otherwise the drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size.
 */
package app.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The phone's wallpaper as a bitmap, for the lock screen's background. */
public final class WallpaperLoader {

    private WallpaperLoader() {
    }

    public static Bitmap load(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // The drawable's bitmap is returned as it is, with no copy made here.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Math.max keeps each side at least 1,
        // because createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
