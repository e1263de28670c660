/*
 * Hosts CleanFragment in a bare FragmentActivity and tests its scan circle and its tool entries.
 * The class-wide shadow reports a picture wallpaper, so the fragment's wallpaper lookup gets null.
 * The first test writes a 3000-byte file, grants storage, then pauses and resumes the host so the
 * fragment scans and afterwards offers the junk clean. The second clicks each tool entry and
 * checks the activity it starts, then sets a lock password so the app lock entry opens the verify
 * screen instead.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;
import com.app.booster.activity.ZYWFLockSplashActivity;
import com.app.booster.activity.ZYWFLockVerifyActivity;
import com.app.booster.activity.ZYWFNotificationManagerActivity;
import com.app.booster.ui.antivirus.ScanAntivirusActivity;
import com.app.booster.ui.imageRecovery.PictureBackupActivity;
import com.shoveller.wxclean.activity.ZYWFShortVideoActivity;
import com.shoveller.wxclean.activity.ZYWFWXCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.util.LockStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanFragmentTest.PictureWallpaper.class)
public class CleanFragmentTest {

    /**
     * A phone whose wallpaper is a picture, not a live one. Robolectric 4.18.1's own WallpaperManager
     * shadow needs a class of SDK 36 and cannot load on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class PictureWallpaper {
        /**
         * Null from getWallpaperInfo means no live wallpaper is set.
         */
        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return null;
        }
    }

    /**
     * The controller is kept so a test can pause and resume the host after the fragment has been
     * added.
     */
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
    }

    /**
     * commitNow attaches the fragment at once, so its views can be found as soon as this returns.
     */
    private CleanFragment showCleanTab() {
        CleanFragment fragment = new CleanFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class name of the next started activity. It fails with a
     * NullPointerException if the click started nothing.
     */
    private String clickOpens(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shownAgainWithStorageAccessTheCircleScansStorageAndItsButtonOpensTheJunkClean() throws Exception {
        showCleanTab();
        // no storage or other permissions yet: the permission icon shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_tips).getVisibility());

        // A 3000-byte file at the root of external storage gives the scan something to find.
        try (FileOutputStream junk = new FileOutputStream(Environment.getExternalStorageDirectory() + "/old.log")) {
            junk.write(new byte[3000]);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted only now, so the pause and resume below are what start the scan on
        // the resume.
        host.pause();
        // the battery card's BatteryManager is asked for under a hidden (empty) name: null
        assertThrows(NullPointerException.class, host::resume);
        assertEquals(activity.getString(R.string.scanning), text(R.id.cav_anim));

        // The scan runs off the main thread. Each round sleeps 50 ms and runs 50 ms of main looper
        // work, for up to 100 rounds, until the circle's text leaves the scanning label. The 3 s
        // idle after that lets delayed main-thread steps finish.
        for (int i = 0; i < 100 && text(R.id.cav_anim).equals(activity.getString(R.string.scanning)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.clean), text(R.id.btn_clean));
        // sizes below a hidden (empty) unit fade from green to orange
        assertEquals(ContextCompat.getColor(activity, R.color.color_FF9E30),
                ((ColorDrawable) activity.findViewById(R.id.clean_background).getBackground()).getColor());
        assertEquals(CleanActivity.class.getName(), clickOpens(R.id.btn_clean));
    }

    @Test
    public void theToolEntriesOpenTheirScreensAndTheAppLockAsksForThePasswordOnceOneIsSet() {
        showCleanTab();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // entries and screens are parallel arrays: the entry at index i must start the screen at
        // index i.
        int[] entries = {R.id.ll_phone_boost, R.id.ll_phone_cool, R.id.ll_battery_saver, R.id.ll_notification_clean,
                R.id.cl_apps_manager, R.id.ll_image_recovery, R.id.cl_wechat_clean, R.id.cl_short_video_clean,
                R.id.ll_virus_kill, R.id.cl_app_lock};
        Class<?>[] screens = {MemBoostActivity.class, CpuCoolActivity.class, BatterySaverActivity.class,
                ZYWFNotificationManagerActivity.class, AppManagerActivity.class, PictureBackupActivity.class,
                ZYWFWXCleanActivity.class, ZYWFShortVideoActivity.class, ScanAntivirusActivity.class,
                ZYWFLockSplashActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), clickOpens(entries[i]));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.app_lock_new_badge).getVisibility());

        // Network detect starts no screen here and shows a connection error toast instead. The
        // idle lets that toast be posted.
        activity.findViewById(R.id.ll_network_detect).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.network_connect_exception_tip), ShadowToast.getTextOfLatestToast());

        // The 1 s idle lets the new password reach the fragment before the click, so the app lock
        // entry goes to the verify screen rather than the splash.
        LockStore.getInstance().setPassword("1234", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ZYWFLockVerifyActivity.class.getName(), clickOpens(R.id.cl_app_lock));
    }
}
