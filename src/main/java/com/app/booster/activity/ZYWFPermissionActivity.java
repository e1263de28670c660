/*
 * Shows a granted or not-granted label for three runtime permissions and three system-page
 * settings. showStates re-reads all six after every permission result and every return from a
 * settings page. The grant button asks only for the runtime permissions still missing, under
 * REQUEST_CODE. Each other item starts its settings page for a result under its own request code
 * and, GUIDE_DELAY_MS later, opens GuideDialogActivity with the matching guide type.
 */
package com.app.booster.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.GuideDialogActivity;
import com.app.booster.utils.SettingsPermissionHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.AppManager;
import app.util.BitmapUtils;
import app.util.KeepAliveManager;
import app.util.PreferenceStore;
import app.util.ThreadUtils;
import app.util.TitleBar;

/**
 * Permission screen, opened from the home page's permission tip: the state of each permission the
 * app's functions need, and a button that asks for those not granted yet. The keep-alive wallpaper,
 * notification access and special permissions are set on their system pages, opened by a tap on the item;
 * the special permissions cannot be read back, so they count as granted once the user has been there.
 */
public class ZYWFPermissionActivity extends BaseActivity {

    /**
     * Request code of the runtime-permission request; onRequestPermissionsResult refreshes the
     * states only for this code.
     */
    static final int REQUEST_CODE = 10002;
    /**
     * Kept in the same order as STATE_VIEWS: index i of one matches index i of the other, so both
     * arrays must keep equal length and order.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int[] STATE_VIEWS = {R.id.permission_storage_state, R.id.permission_location_state,
            R.id.permission_phone_state};
    /**
     * The system-page request codes differ from REQUEST_CODE and from each other, so
     * onActivityResult can tell the special page apart.
     */
    private static final int REQUEST_WALLPAPER = 10003;
    private static final int REQUEST_NOTIFICATION = 10004;
    private static final int REQUEST_SPECIAL = 10005;
    /** The guide opens once the settings page shows, over it. */
    private static final int GUIDE_DELAY_MS = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        TitleBar.with(this, R.id.titlebar).setTitleRes(R.string.permission_title).setOnBackListener(this::finish);
        findViewById(R.id.permission_grant).setOnClickListener(v -> requestMissing());
        findViewById(R.id.permission_wallpaper).setOnClickListener(v -> KeepAliveManager.requestCapture(this,
                REQUEST_WALLPAPER, BitmapUtils.decodeCenterCropResource(this, R.drawable.wallpaper_instruct)));
        findViewById(R.id.permission_notification).setOnClickListener(v -> openSettings(
                SettingsPermissionHelper.TYPE_SETTINGS_TWO, REQUEST_NOTIFICATION, GuideDialogActivity.NOTIFY_TYPE));
        findViewById(R.id.permission_special).setOnClickListener(v -> openSettings(
                SettingsPermissionHelper.TYPE_RUNTIME_PERMISSION, REQUEST_SPECIAL, GuideDialogActivity.APP_INFO_TYPE));
        showStates();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showStates() {
        // all stays true only if each runtime permission is granted, and then the grant button is
        // disabled because nothing is left to ask.
        boolean all = true;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            boolean ok = granted(PERMISSIONS[i]);
            all &= ok;
            showState(STATE_VIEWS[i], ok);
        }
        findViewById(R.id.permission_grant).setEnabled(!all);
        showState(R.id.permission_wallpaper_state, KeepAliveManager.isWatcherAlive());
        showState(R.id.permission_notification_state, AppManager.isAccessibilityEnabled(this));
        showState(R.id.permission_special_state, PreferenceStore.isSpecialPermissionGranted());
    }

    private void showState(int id, boolean ok) {
        TextView state = findViewById(id);
        state.setText(ok ? R.string.permission_granted : R.string.permission_not_granted);
        state.setTextColor(ContextCompat.getColor(this, ok ? R.color.permission_granted : R.color.permission_not_granted));
    }

    private void openSettings(int type, int requestCode, int guide) {
        // The settings page starts first. The guide is posted GUIDE_DELAY_MS later so it opens
        // after that page and sits over it.
        SettingsPermissionHelper.startSettingsForResultWithTarget(this, type, requestCode, getPackageName());
        ThreadUtils.postDelayed(() -> startActivity(new Intent(this, GuideDialogActivity.class)
                .putExtra(GuideDialogActivity.PERMISSION_EXTRA, guide)), GUIDE_DELAY_MS);
    }

    private void requestMissing() {
        // Collects only the permissions not yet granted; for example, with storage granted, only
        // location and phone state are asked for.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!granted(permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing, no request is made and no result comes back.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            showStates();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPECIAL) {
            // The result code is not checked: any return from the special page marks it granted.
            PreferenceStore.setSpecialPermissionGranted(true);
        }
        // Any returning page, the special one included, re-reads all the states.
        showStates();
    }
}
