/*
 * Shows the about screen. It sets the title bar's text to "about" and makes its back action finish
 * the activity, then fills the version line from the app's own PackageInfo.
 */
package com.app.booster.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.util.TitleBar;

/** About screen, opened from the drawer and the Me page: the app's name and version. */
public class ZYWFAboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBar.with(this, R.id.titlebar).setTitleRes(R.string.about).setOnBackListener(this::finish);
        // If the lookup throws NameNotFoundException, the version view keeps its layout text and
        // only the stack trace is printed.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.main_drawer_title_app_version_name, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
