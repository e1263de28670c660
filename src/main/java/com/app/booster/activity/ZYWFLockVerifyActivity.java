/*
 * Builds the verify screen, puts a password or pattern view into R.id.lock_lock_view, and then
 * observes the unlock result of the LockViewModel scoped to this activity. Nothing happens until
 * that result turns true. Then onVerified either posts the event or opens the locked-app list, and
 * the screen closes.
 */
package com.app.booster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.module.locker.LockerAnswerSetActivity;
import com.app.booster.module.locker.assist.LockerAssistActivity;
import com.app.booster.module.locker.assist.PasswordAssistFragment;
import com.app.booster.module.locker.assist.PatternAssistFragment;

import org.greenrobot.eventbus.EventBus;

import app.util.LockViewModel;
import app.util.NotLockOneselfAppEvent;
import app.util.SettingsConfig;

/**
 * Asks for the app-lock password or pattern before the locked-app list opens, or before the app
 * behind the lock screen is taken off the lock ({@link LockerAssistActivity#IS_NOT_LOCK_ONESELF_APP}).
 */
public class ZYWFLockVerifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_lock_verify);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.applock);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        View forget = findViewById(R.id.tv_forget_password);
        // The forget-password link shows only when SettingsConfig returns a pending pair. With
        // none, it is hidden and takes no space.
        forget.setVisibility(SettingsConfig.loadPendingPair() == null ? View.GONE : View.VISIBLE);
        forget.setOnClickListener(v -> {
            Intent intent = new Intent(this, LockerAnswerSetActivity.class);
            // EXTRA_RESET set to true opens the answer screen in reset mode rather than first-time
            // setup.
            intent.putExtra(LockerAnswerSetActivity.EXTRA_RESET, true);
            startActivity(intent);
        });
        LockViewModel viewModel = new ViewModelProvider(this).get(LockViewModel.class);
        // On recreation the fragment manager restores the fragment already added, so adding one
        // only on a fresh start keeps a single lock view.
        if (savedInstanceState == null) {
            // Lock type 1 means password; any other value falls back to the pattern view.
            Fragment fragment = viewModel.getLockType() == 1 ? new PasswordAssistFragment() : new PatternAssistFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.lock_lock_view, fragment).commitNow();
        }
        viewModel.getUnlockResult().observe(this, unlocked -> {
            // A false result leaves the screen open for another try.
            if (unlocked) {
                onVerified();
            }
        });
    }

    private void onVerified() {
        // The flag from the lock screen picks the outcome: true posts the event for its listeners,
        // false opens the locked-app list. Either way this screen then finishes.
        if (getIntent().getBooleanExtra(LockerAssistActivity.IS_NOT_LOCK_ONESELF_APP, false)) {
            EventBus.getDefault().post(new NotLockOneselfAppEvent(true));
        } else {
            startActivity(new Intent(this, ZYWFLockAppListActivity.class));
        }
        finish();
    }
}
