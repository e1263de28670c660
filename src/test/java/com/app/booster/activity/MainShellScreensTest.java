package com.app.booster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainShellScreensTest {

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        ZYWFAboutActivity activity = Robolectric.buildActivity(ZYWFAboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionScreenShowsEachStateAndAsksOnlyForTheMissingOnes() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZYWFPermissionActivity activity = Robolectric.buildActivity(ZYWFPermissionActivity.class).setup().get();
        TextView storage = activity.findViewById(R.id.permission_storage_state);
        TextView phone = activity.findViewById(R.id.permission_phone_state);
        assertEquals(activity.getString(R.string.permission_granted), storage.getText().toString());
        assertEquals(activity.getString(R.string.permission_not_granted), phone.getText().toString());

        activity.findViewById(R.id.permission_grant).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_granted), phone.getText().toString());
        assertFalse(activity.findViewById(R.id.permission_grant).isEnabled());
    }
}
