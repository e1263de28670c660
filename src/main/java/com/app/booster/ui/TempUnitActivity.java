/*
 * Settings screen with one switch that chooses between Celsius and Fahrenheit, stored as a boolean
 * in PreferenceStore, where true means Celsius. onCreate builds the switch in the settings
 * container. The displayed state is always pulled back from the store, both in onResume and after
 * each change, so the screen reflects what was saved.
 */
package com.app.booster.ui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.util.AppManager;
import app.util.PreferenceStore;
import app.util.BitmapUtils;
import app.util.SettingSwitchItem;

public class TempUnitActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TempUnitActivity.class.getSimpleName();
    public FrameLayout mAdContainer;
    public LinearLayout mSettingItems;
    public SettingSwitchItem mUnitSwitch;
    public SettingSwitchItem mSecondarySwitch;
    public String mCelsiusLabel;
    public String mFahrenheitLabel;

    /**
     * Must run before the switch is created, because mSettingItems is the parent passed to
     * SettingSwitchItem.create.
     */
    private void bindViews() {
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        mSettingItems = (LinearLayout) findViewById(R.id.setting_items);

        Resources res = getResources();
        mCelsiusLabel = res.getString(R.string.celsius);
        mFahrenheitLabel = res.getString(R.string.fahrenheit);

        ((ImageView) findViewById(R.id.temp_unit_back_button)).setOnClickListener(this);
    }

    /**
     * A stored true shows the Celsius label and a checked switch; false shows Fahrenheit and
     * unchecked.
     */
    private void updateSwitchState() {
        if (PreferenceStore.getInstance().isBoolTrue()) {
            mUnitSwitch.setStatusText(R.string.celsius);
            mUnitSwitch.setChecked(true);
        } else {
            mUnitSwitch.setStatusText(R.string.fahrenheit);
            mUnitSwitch.setChecked(false);
        }
    }

    /**
     * The reversed slide plays on every exit, whether from the back button or the system.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.temp_unit_back_button) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);

        setContentView(R.layout.setting_settings);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(BitmapUtils.flattenColor(getResources().getColor(R.color.color_FF4278F8)));
        }

        bindViews();

        // The row's click handler flips the checked state, while the change listener persists the
        // new value and re-reads it into the switch.
        mUnitSwitch = SettingSwitchItem.create(mSettingItems, true, R.string.celsius_fahrenheit_title,
                new SettingSwitchItem.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChanged(boolean manual, boolean isCelsius) {
                        PreferenceStore.getInstance().setBoolKey2(isCelsius);
                        refreshUnitSwitch(TempUnitActivity.this);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUnitSwitch.setChecked(!mUnitSwitch.isChecked());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also gives the switch its first state, since onCreate creates it without setting one.
        updateSwitchState();
    }

    public static void refreshUnitSwitch(TempUnitActivity a) { a.updateSwitchState(); }
}
