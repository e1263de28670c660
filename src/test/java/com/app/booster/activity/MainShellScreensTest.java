/*
 * Drives the about and permission screens through Robolectric, reading their labels and the
 * intents they start. Every test runs with the PictureWallpaper shadow from CleanFragmentTest
 * installed. The runtime permission test checks each state label, that the grant button asks only
 * for missing permissions, and that labels refresh when the result comes back. The settings-style
 * items are expected to open a relay page for result and then a GuideDialogActivity carrying the
 * matching guide type; openedWithGuide reads both intents in that order.
 */
package com.app.booster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.service.WatcherWallpaperService;
import com.app.booster.ui.CleanFragmentTest;
import com.app.booster.ui.GuideDialogActivity;
import com.app.booster.utils.SettingsPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanFragmentTest.PictureWallpaper.class)
public class MainShellScreensTest {

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        // setup() takes the activity through create, start and resume, so its views are bound
        // before they are read.
        ZYWFAboutActivity activity = Robolectric.buildActivity(ZYWFAboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionScreenShowsEachStateAndAsksOnlyForTheMissingOnes() {
        // Storage is granted before launch, so its label reads granted and it must be left out of
        // the request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZYWFPermissionActivity activity = Robolectric.buildActivity(ZYWFPermissionActivity.class).setup().get();
        TextView storage = activity.findViewById(R.id.permission_storage_state);
        TextView phone = activity.findViewById(R.id.permission_phone_state);
        assertEquals(activity.getString(R.string.permission_granted), storage.getText().toString());
        assertEquals(activity.getString(R.string.permission_not_granted), phone.getText().toString());

        activity.findViewById(R.id.permission_grant).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the two missing permissions are requested, location first and then phone state.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer permission requests itself: the grants are set on the shadow
        // and the result is delivered by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_granted), phone.getText().toString());
        // Once every permission is granted, the grant button is disabled.
        assertFalse(activity.findViewById(R.id.permission_grant).isEnabled());
    }

    /**
     * Consumes the page started for result first. The guide is expected only after 500 ms of main
     * looper time, so it comes from a posted, possibly delayed, task. Returns the class of that
     * page.
     */
    private static String openedWithGuide(ShadowActivity screen, int guideType) {
        ShadowActivity.IntentForResult page = screen.getNextStartedActivityForResult();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent guide = screen.getNextStartedActivity();
        assertEquals(GuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        // A missing extra reads as 0, so a wrong or absent guide type fails here.
        assertEquals(guideType, guide.getIntExtra(GuideDialogActivity.PERMISSION_EXTRA, 0));
        return page.intent.getComponent().getClassName();
    }

    @Test
    public void permissionScreenItemsOpenTheWallpaperAndSettingsPagesWithTheGuide() {
        ZYWFPermissionActivity activity = Robolectric.buildActivity(ZYWFPermissionActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        TextView wallpaper = activity.findViewById(R.id.permission_wallpaper_state);
        TextView notification = activity.findViewById(R.id.permission_notification_state);
        TextView special = activity.findViewById(R.id.permission_special_state);
        String notGranted = activity.getString(R.string.permission_not_granted);
        assertEquals(notGranted, wallpaper.getText().toString());
        assertEquals(notGranted, notification.getText().toString());
        assertEquals(notGranted, special.getText().toString());

        // The wallpaper item opens the live wallpaper chooser preset to WatcherWallpaperService
        // rather than a relay page.
        activity.findViewById(R.id.permission_wallpaper).performClick();
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(WatcherWallpaperService.class.getName(), chooser.<ComponentName>getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT).getClassName());

        activity.findViewById(R.id.permission_notification).performClick();
        assertEquals(SettingsPermissionHelper.RelayActivity.class.getName(),
                openedWithGuide(screen, GuideDialogActivity.NOTIFY_TYPE));

        activity.findViewById(R.id.permission_special).performClick();
        // Peeked, not consumed, so the same intent can be answered later with receiveResult while
        // openedWithGuide still consumes it.
        Intent settings = screen.peekNextStartedActivityForResult().intent;
        assertEquals(SettingsPermissionHelper.RelayActivity.class.getName(),
                openedWithGuide(screen, GuideDialogActivity.APP_INFO_TYPE));
        // back from the settings page: the special permissions count as granted
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Even a cancelled result marks the special permissions granted, on screen and in
        // PreferenceStore.
        assertEquals(activity.getString(R.string.permission_granted), special.getText().toString());
        assertTrue(PreferenceStore.isSpecialPermissionGranted());
        // Each item keeps its own state: the notification item stays not granted.
        assertEquals(notGranted, notification.getText().toString());
    }
}
