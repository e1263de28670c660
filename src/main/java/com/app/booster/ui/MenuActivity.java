/*
 * Settings menu screen. onCreate sets the layout, builds the share helper and calls initViews,
 * which routes every clickable row to the single onClick dispatcher and shows the stored
 * lock-screen and temperature-unit choices. The log rows are shown and wired only when
 * BoostApplication.isChannelPackAndIbu() is true. Clearing logs runs in three steps: a confirm
 * dialog, a background thread that deletes the files, then the main thread for the toast. onResume
 * re-reads the unit so a choice made in TempUnitActivity appears on return, and finish and both
 * startActivity overloads add matching slide animations.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;

import java.io.File;

import app.util.AppManager;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import app.util.EventTracker;
import app.util.LockScreenPrefs;
import app.util.PreferenceStore;
import app.util.ShareHelper;
import app.util.StringDecoder;
import app.util.ThreadUtils;
import app.util.ToastUtil;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until initViews runs, which is why onResume checks it before refreshing the label.
     */
    private TextView tempUnitText;
    /**
     * onClick sets its checked state directly from the flipped preference, so the switch mirrors
     * LockScreenPrefs rather than driving it.
     */
    private CompoundButton lockScreenSwitch;
    private static final String logFileName = StringDecoder.decode("");
    /**
     * Created in onCreate before initViews wires the share rows, so it is already set when a share
     * click arrives.
     */
    private ShareHelper shareHelper;

    /**
     * Must run after setContentView, because every lookup reads the inflated activity_menu layout.
     * The switch is seeded from LockScreenPrefs and the unit label from PreferenceStore before any
     * click can change them.
     */
    private void initViews() {
        RelativeLayout tempUnitBtn = (RelativeLayout) findViewById(R.id.temp_unit_button);
        tempUnitText = (TextView) findViewById(R.id.temp_unit);
        findViewById(R.id.lock_screen_btn).setOnClickListener(this);
        lockScreenSwitch = (CompoundButton) findViewById(R.id.lock_screen_switch);
        lockScreenSwitch.setChecked(LockScreenPrefs.isEnabled());
        updateTemperatureUnit();
        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
        TextView ttx_share_scene = (TextView) findViewById(R.id.tv_share_scene);
        TextView tv_share_screen = (TextView) findViewById(R.id.tv_share_screen);
        LinearLayout ll_log_layout = (LinearLayout) findViewById(R.id.ll_log_layout);
        // Only this branch attaches listeners to the share and clear rows. Otherwise the whole
        // block is hidden, so those ids never reach onClick.
        if(BoostApplication.isChannelPackAndIbu()){
            ll_log_layout.setVisibility(View.VISIBLE);
            ttx_share_scene.setOnClickListener(this);
            tv_share_screen.setOnClickListener(this);
            findViewById(R.id.tv_clear_log).setOnClickListener(this);
        }else{
            ll_log_layout.setVisibility(View.GONE);
        }

        tempUnitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }


    /**
     * Moves the file deletion off the UI thread. clearLogFiles then posts back to the main thread
     * to show the toast.
     */
    private void clearLogFilesAsync() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                clearLogFiles();
            }
        });
    }

    private void showLogClearSuccess() {
        ToastUtil.show(getString(R.string.log_file_clear_success));
    }

    /**
     * Runs on the background thread. Each file is deleted only if it exists, and the toast is then
     * posted to the main thread.
     */
    private void clearLogFiles() {
        // Both log files sit in the app's own external files directory, returned by
        // getExternalFilesDir(null).
        File scenelogFile = new File(getApplication().getExternalFilesDir(null), StringDecoder.decode(""));
        File screenlogFile = new File(getApplication().getExternalFilesDir(null), StringDecoder.decode(""));
        if (scenelogFile.exists()) {
            scenelogFile.delete();
        }
        if (screenlogFile.exists()) {
            screenlogFile.delete();
        }
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                showLogClearSuccess();
            }
        });
    }

    /**
     * Only the confirm callback starts any deletion, so leaving the dialog any other way touches
     * no files.
     */
    private void showClearLogDialog() {
        ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setTitle(getString(R.string.log_file_clear_title));
        confirmDialogBuilder.setMessage(getString(R.string.log_file_clear_tip));
        confirmDialogBuilder.setCancelText(getString(R.string.log_file_clear_concel));
        confirmDialogBuilder.setConfirmText(getString(R.string.log_file_clear_confirm));

        confirmDialogBuilder.setOnConfirm(() -> {
                clearLogFilesAsync();
        });
        DialogManager.getInstance(this).create(confirmDialogBuilder).show();
    }

    /**
     * Reads the stored unit on every call, so initViews and onResume can both call it and pick up
     * the latest choice.
     */
    private void updateTemperatureUnit() {
        if (PreferenceStore.getInstance().isCelsius()) {
            tempUnitText.setText(R.string.celsius);
        } else {
            tempUnitText.setText(R.string.fahrenheit);
        }
    }

    /**
     * Plays the reverse of the slide used by startActivity, so this screen leaves toward the
     * right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The button and the switch share one toggle path. The new state is the opposite of
            // the stored flag, not the switch's own checked state, so the switch is set explicitly
            // to match. LockScreenPrefs.load() runs before each setEnabled call.
            case R.id.lock_screen_btn:
            case R.id.lock_screen_switch:
                if (LockScreenPrefs.isEnabled()) {
                    lockScreenSwitch.setChecked(false);
                    LockScreenPrefs.load();
                    LockScreenPrefs.setEnabled(false);
                    EventTracker.getInstance().trackToggle(StringDecoder.decode(""), StringDecoder.decode(""),false);
                } else {
                    lockScreenSwitch.setChecked(true);
                    LockScreenPrefs.load();
                    LockScreenPrefs.setEnabled(true);
                    EventTracker.getInstance().trackToggle(StringDecoder.decode(""), StringDecoder.decode(""),true);
                }
                break;
            // The unit is picked in TempUnitActivity, and onResume refreshes the label when the
            // user returns here.
            case R.id.temp_unit_button:
                EventTracker.getInstance().trackClick(StringDecoder.decode(""));
                startActivity(new Intent(this, TempUnitActivity.class));
                break;
            case R.id.tv_clear_log:
                    showClearLogDialog();
                break;
            case R.id.tv_share_scene:
                shareHelper.shareFile(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
            case R.id.tv_share_screen:
                shareHelper.shareFile(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
        }
    }

    /**
     * Order matters: setContentView must come before initViews, and shareHelper must exist before
     * initViews wires the share rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);
        setContentView(R.layout.activity_menu);
        shareHelper = new ShareHelper(MenuActivity.this);
        initViews();
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4278F8));
    }

    /**
     * The null check skips the refresh if the label has not been bound yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tempUnitText != null) {
            updateTemperatureUnit();
        }
    }

    /**
     * Both startActivity overloads add the forward slide, which pairs with the reverse slide in
     * finish.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
