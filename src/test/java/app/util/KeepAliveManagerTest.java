package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;

import com.app.booster.service.WatcherWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveManagerTest {

    @Test
    public void theWatcherIsOfferedAsLiveWallpaperWithItsPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(KeepAliveManager.requestCapture(activity, 100, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(activity, WatcherWallpaperService.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(KeepAliveManager.wallpaperFile(activity).length() > 0);
    }
}
