package app.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.booster.app.BoostApplication;
import com.app.booster.service.WatcherWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live-wallpaper keep-alive: the app's own live wallpaper (the "watcher", {@link WatcherWallpaperService})
 * keeps its process running while it is the phone's wallpaper.
 */
public final class KeepAliveManager {

    private KeepAliveManager() {
    }

    /** The picture the watcher wallpaper draws. */
    static File wallpaperFile(Context context) {
        return new File(context.getFilesDir(), "watcher_wallpaper.png");
    }

    /** Whether the watcher is the phone's current wallpaper. */
    public static boolean isWatcherAlive() {
        Context context = BoostApplication.getInstance();
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * Stores the picture for the watcher and opens the system's page to set it as the live wallpaper.
     * Returns whether that page was opened.
     */
    public static boolean requestCapture(Activity activity, int requestCode, Bitmap picture) {
        try (FileOutputStream out = new FileOutputStream(wallpaperFile(activity))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, WatcherWallpaperService.class));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
