/*
 * Runs a two-step setup: the user enters a pattern or a password, then repeats it. Both kinds end
 * in onInput as a string, so the same length check and match check apply to each. A match saves
 * the secret with its type in LockStore, starts LockerService, posts a PasswordSetEvent and closes
 * the screen. Before closing it opens the locked-app list, unless Companion has cleared
 * lockVisible. Switching type discards any first entry.
 */
package com.app.booster.module.locker.lockset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.ZYWFLockAppListActivity;
import com.app.booster.base.BaseActivity;
import com.app.booster.module.locker.LockerService;
import com.app.booster.module.locker.assist.PatternView;

import org.greenrobot.eventbus.EventBus;

import app.util.LockStore;
import app.util.PasswordSetEvent;
import app.util.ToastUtil;

/** Sets the app-lock pattern or password: entered twice, saved when both match. */
public class LockSetActivity extends BaseActivity {
    private static final int TYPE_PATTERN = 0;
    private static final int TYPE_PASSWORD = 1;
    /**
     * Applies to both kinds: a three-dot pattern such as "012" or a three-digit password is
     * refused.
     */
    static final int MIN_LENGTH = 4;

    /** False while the lock screen has sent the user here to reset a forgotten password. */
    private static boolean lockVisible = true;

    private int lockType = TYPE_PATTERN;
    private String firstInput;
    private TextView tipView;
    private PatternView patternView;
    private EditText passwordInput;

    /**
     * Static holder for the static flag, so a value set here stays for the process and affects
     * every later successful setup.
     */
    public static final class Companion {
        private Companion() {
        }

        public static void setLockVisible(boolean visible) {
            lockVisible = visible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_lock_set);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.applock);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        tipView = findViewById(R.id.tv_tip);
        patternView = findViewById(R.id.pattern_view);
        passwordInput = findViewById(R.id.et_password);
        // A finished pattern arrives as its cell digits, a password as typed; both go to the same
        // step logic.
        patternView.setOnPatternListener(this::onInput);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onInput(passwordInput.getText().toString()));
        findViewById(R.id.tv_switch_type).setOnClickListener(v -> showType(lockType == TYPE_PATTERN ? TYPE_PASSWORD : TYPE_PATTERN));
        showType(TYPE_PATTERN);
    }

    private void showType(int type) {
        lockType = type;
        firstInput = null;
        patternView.clear();
        passwordInput.setText("");
        patternView.setVisibility(type == TYPE_PATTERN ? View.VISIBLE : View.GONE);
        findViewById(R.id.password_group).setVisibility(type == TYPE_PASSWORD ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_switch_type)).setText(type == TYPE_PATTERN ? R.string.lock_use_password : R.string.lock_use_pattern);
        tipView.setText(type == TYPE_PATTERN ? R.string.lock_draw_pattern : R.string.lock_enter_password);
    }

    private void onInput(String input) {
        // Both inputs are cleared whatever the outcome, so each step starts blank.
        patternView.clear();
        passwordInput.setText("");
        // A short entry changes no state, so a first entry already given is still waiting for its
        // repeat.
        if (input.length() < MIN_LENGTH) {
            tipView.setText(R.string.lock_too_short);
        } else if (firstInput == null) {
            firstInput = input;
            tipView.setText(R.string.lock_confirm_input);
        } else if (!firstInput.equals(input)) {
            // A mismatch drops the first entry, so the user starts over from the first step.
            firstInput = null;
            tipView.setText(R.string.lock_not_match);
        } else {
            // The type is saved with the secret so the unlock screen can tell a pattern from a
            // password.
            LockStore.getInstance().setPassword(input, lockType);
            LockerService.start(this);
            ToastUtil.show(getString(R.string.lock_set_success));
            EventBus.getDefault().post(new PasswordSetEvent(true));
            if (lockVisible) {
                startActivity(new Intent(this, ZYWFLockAppListActivity.class));
            }
            finish();
        }
    }
}
