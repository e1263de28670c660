/*
 * Common base for the app's activities. onCreate reports app start to the push agent, enables
 * vector resources and registers with ActivityGuard. onDestroy unregisters, then calls
 * ResourceCleaner. Subclasses call the other helpers on demand: system-bar window presets, a
 * height-based density override, toolbar title styling, building a list of denied permission names
 * and opening a settings screen. setTitle styles the title only after setSupportActionBar has
 * stored the toolbar.
 */
package com.app.booster.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.app.booster.R;
import com.umeng.message.PushAgent;

import java.util.TreeSet;

import app.util.ActivityGuard;
import app.util.DisplayUtil;
import util.FontHelper;
import app.util.PermissionChecker;
import util.PermissionDialog;
import util.ResourceCleaner;
import app.util.StringDecoder;

public class BaseActivity extends AppCompatActivity {

    /**
     * Public request code for subclasses; nothing in this class uses it.
     */
    public final static int REQUEST_CODE = 10001;

    /**
     * Stored by setSupportActionBar so that setTitle can search the toolbar's children.
     */
    private Toolbar toolbar;

    // the application's own densities, read and watched once for every screen
    private static float baseDensity = 0;
    /**
     * Static and shared across all activities. A value of 0 means not yet captured; the first
     * setCustomDensity call fills both fields.
     */
    private static float baseScaledDensity = 0.0F;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 友盟推送：统计应用启动
        PushAgent.getInstance(this).onAppStart();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ActivityGuard.register(this, this.getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super so it happens regardless. Any exception from
        // super.onDestroy is swallowed so ResourceCleaner.release still runs.
        ActivityGuard.unregister(this);
        try {
            super.onDestroy();
        } catch (Exception ignore) {
        }
        ResourceCleaner.release();
    }


    /**
     * 导航栏设为黑色，布局延伸到导航栏区域
     */
    public void adaptNavi() {
        Window window = getWindow();
        // The translucent-navigation flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // set, or the window will not paint the navigation bar black.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
    }

    /**
     * 统一的页面大小缩放
     */
    public void setCustomDensity(final Activity activity, final Application application) {
        // Screens whose DisplayUtil height is 500 or less keep the system density.
        if (DisplayUtil.getScreenHeight() <= 500) {
            return;
        }
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // Captured once per process, so the ComponentCallbacks below are registered only once
        // rather than once per activity.
        if (baseDensity == 0) {
            baseDensity = appDisplayMetrics.density;
            baseScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Only the scaled density is refreshed, so a new system font scale still
                    // changes text size after the override.
                    if (configuration != null && configuration.fontScale > 0) {
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }


                @Override
                public void onLowMemory() {
                }
            });
        }

        // Example: heightPixels 1920 gives a density of 1920/640 = 3.0 and 480 dpi. With a base
        // density of 2.75 and a base scaled density of 3.025 (font scale 1.1), the scaled target
        // is 3.025/2.75*3 = 3.3.
        final float targetDensity = appDisplayMetrics.heightPixels / 640f;
        final float targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
        // 以 640 的屏幕高度为基准计算 density
        final int targetDensityDpi = (int) (160 * targetDensity);

        // Both the application and the activity metrics are overwritten, so resources resolved
        // through either context use the same scale.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;

    }


    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // With no toolbar stored, the loop is skipped and only the framework title is set.
        final int count = toolbar == null ? 0 : toolbar.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = toolbar.getChildAt(i);
            TextView textView = null;

            if (child instanceof TextView) {
                textView = (TextView) child;
            }

            final CharSequence text = textView == null ? null : textView.getText();

            // Only a TextView child whose text equals the new title gets the font.
            // TextUtils.isEmpty also covers the non-TextView case, where text is null.
            if (!TextUtils.isEmpty(text) && text.equals(title)) {

                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + title);

                textView.setTypeface(FontHelper.getTypeface(0));
            }

        }
    }

    public String getNotGrantedPermissionNames(String[] permissions) {
        // TreeSet removes duplicates, so several storage permissions yield one name, and keeps the
        // names in sorted order.
        TreeSet<String> deniedPermissionNames = new TreeSet<>();

        if (permissions != null && permissions.length > 0) {

            for (String permission : permissions) {
                if (PermissionChecker.isStoragePermission(permission)) {
                    deniedPermissionNames.add(getString(R.string.permission_storage));
                } else if (PermissionChecker.isLocationPermission(permission)) {
                    deniedPermissionNames.add(getString(R.string.permission_location));
                } else if (PermissionChecker.isPhonePermission(permission)) {
                    deniedPermissionNames.add(getString(R.string.permission_phone));
                }
            }
        }

        // Returns null when nothing is recognised, including for null or empty input.
        if (deniedPermissionNames.isEmpty()) {
            return null;
        }

        StringBuilder deniedPermissionNamesBuilder = new StringBuilder();
        for (String name: deniedPermissionNames) {
            deniedPermissionNamesBuilder.append(name);
            deniedPermissionNamesBuilder.append(StringDecoder.decode(""));
        }

        // Drops the final character of the last appended separator; trim then removes any
        // surrounding whitespace.
        deniedPermissionNamesBuilder.deleteCharAt(deniedPermissionNamesBuilder.length() - 1);

        return deniedPermissionNamesBuilder.toString().trim();

    }

    private void onPermissionDialogConfirmed() {
        gotoSetting();
    }


    /**
     * Shows the permission dialog; confirming it opens the settings screen through gotoSetting.
     */
    private void showPermissionDeniedDialog(final String[] deniedPermissions) {
        String deniedPermissionNamesTip = String.format(getString(R.string.permission_not_granted_content), getNotGrantedPermissionNames(deniedPermissions));
        PermissionDialog.create(this)
                .setOnConfirmListener(this::onPermissionDialogConfirmed)
                .show();
    }

    public void gotoSetting() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        intent.addCategory(StringDecoder.decode(""));
        intent.setData(Uri.parse(StringDecoder.decode("")+ getPackageName()));
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it, and
        // EXCLUDE_FROM_RECENTS keeps it off the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }


    public void navigationCompat() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps insets steady while the bars show and hide, and content draws behind
        // the now-transparent status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
