/*
 * Runs the clean screen through a refused storage permission, then through a second opening where
 * it offers the system settings instead of asking again. open() builds the activity and keeps
 * pumping the main looper until a permission request or a dialog appears, so both steps depend on
 * that wait. The refusal is carried from the first activity to the second by the denied-forever
 * flag in PreferenceStore.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private static CleanActivity open() throws InterruptedException {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // the scan animation loads on Lottie's thread; its start checks the storage permissions, 200 ms later
        long end = System.currentTimeMillis() + 5000;
        // Each round sleeps 20 ms for background work and runs 100 ms of main looper time. The
        // loop stops on a request, on a dialog or after 5 s of wall-clock time, and returns the
        // activity in every case.
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        } while (shadowOf(activity).getLastRequestedPermission() == null && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end);
        return activity;
    }

    @Test
    public void refusedStoragePermissionsCloseTheScreenAndThenItOffersTheSettings() throws InterruptedException {
        CleanActivity first = open();
        // the storage permissions are hidden (""): never granted, so they are asked for and no scan starts
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        // Two permissions are requested in one call, matching the two results passed below.
        assertArrayEquals(new String[]{"", ""}, request.requestedPermissions);

        // Denying both under the request's own code closes the screen and sets the flag that the
        // next opening reads.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());
        assertTrue(PreferenceStore.getInstance().isPermissionDeniedForever());

        CleanActivity second = open();
        // With that flag set, the second opening requests nothing and shows the go-to-settings
        // dialog instead.
        assertNull(shadowOf(second).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(second.getString(R.string.access_storage_go_setting_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(second).getNextStartedActivityForResult();
        // the settings action is hidden (""): a device has no screen for it; back from it, still no permission
        assertEquals(second.getPackageName(), settings.intent.getData().getSchemeSpecificPart());
        assertFalse(second.isFinishing());
        // Coming back with RESULT_CANCELED and still no permission closes the screen, as the
        // refusal did.
        shadowOf(second).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(second.isFinishing());
    }
}
