/*
 * Supplies a wallpaper engine that repaints whenever the surface changes or the wallpaper becomes
 * visible. Each paint locks the surface canvas, fills it black, decodes watcher_wallpaper.png from
 * app files and draws it scaled over the whole canvas. cropOf picks the part of the picture that
 * has the screen's shape.
 */
package com.app.booster.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/** The keep-alive live wallpaper: draws the picture KeepAliveManager stored, centre-cropped to the screen. */
public class WatcherWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WatcherEngine();
    }

    class WatcherEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            draw(holder);
        }

        private void draw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready; nothing is drawn this
            // time.
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                // Decoded again on each draw; a missing or unreadable file leaves only the black
                // fill.
                Bitmap picture = BitmapFactory.decodeFile(new File(getFilesDir(), "watcher_wallpaper.png").getPath());
                if (picture != null) {
                    canvas.drawBitmap(picture, cropOf(picture.getWidth(), picture.getHeight(), canvas.getWidth(), canvas.getHeight()),
                            new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
            } finally {
                // Posted in finally, so an exception while drawing still releases the locked
                // canvas.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** The middle part of a w x h picture with the screen's aspect ratio. */
    static Rect cropOf(int w, int h, int screenW, int screenH) {
        // Picture wider than the screen's ratio: keep full height and trim the sides; long
        // products avoid int overflow. For 2000x1000 on 1080x2400, cw = 1000*1080/2400 = 450,
        // giving columns 775 to 1225.
        if ((long) w * screenH > (long) h * screenW) {
            int cw = (int) ((long) h * screenW / screenH);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        // Otherwise keep full width and trim top and bottom. For 1000x3000 on 1080x2400, ch =
        // 1000*2400/1080 = 2222, giving rows 389 to 2611.
        int ch = (int) ((long) w * screenH / screenW);
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }
}
