package com.app.booster.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.TitleBar;

/**
 * Permission screen, opened from the home page's permission tip: the state of each permission the
 * app's functions need, and a button that asks for those not granted yet.
 */
public class ZYWFPermissionActivity extends BaseActivity {

    static final int REQUEST_CODE = 10002;
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int[] STATE_VIEWS = {R.id.permission_storage_state, R.id.permission_location_state,
            R.id.permission_phone_state};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        TitleBar.with(this, R.id.titlebar).setTitleRes(R.string.permission_title).setOnBackListener(this::finish);
        findViewById(R.id.permission_grant).setOnClickListener(v -> requestMissing());
        showStates();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showStates() {
        boolean all = true;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            boolean ok = granted(PERMISSIONS[i]);
            all &= ok;
            TextView state = findViewById(STATE_VIEWS[i]);
            state.setText(ok ? R.string.permission_granted : R.string.permission_not_granted);
            state.setTextColor(ContextCompat.getColor(this, ok ? R.color.permission_granted : R.color.permission_not_granted));
        }
        findViewById(R.id.permission_grant).setEnabled(!all);
    }

    private void requestMissing() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!granted(permission)) {
                missing.add(permission);
            }
        }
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
}
