/*
 * Lets the user set a security question and answer, or use them to recover a forgotten password,
 * depending on whether EXTRA_RESET is present. In set mode the user picks one of eight questions
 * from a dropdown and types an answer; the (index, answer) pair is saved through SettingsConfig,
 * and any previously saved pair is preloaded. In reset mode the saved question is shown fixed. If
 * the typed answer matches the saved one, ZYWFLockSetActivity is opened and any running
 * ZYWFLockVerifyActivity is finished. loadQuestions must run before setupViews, which indexes the
 * question array with the saved index.
 */
package com.app.booster.module.locker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.app.booster.R;
import com.app.booster.activity.ZYWFLockSetActivity;
import com.app.booster.activity.ZYWFLockVerifyActivity;
import com.app.booster.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.util.ActivityGuard;
import app.util.SettingsConfig;
import app.util.StringDecoder;
import app.util.ToastUtil;

public class LockerAnswerSetActivity extends BaseActivity implements View.OnClickListener {
    /** Boolean extra: reset a forgotten password by answering the security question. */
    public static final String EXTRA_RESET = StringDecoder.decode("");
    private TextView bottomButton;
    private TextInputLayout answerLayout;
    private EditText answerInput;
    /**
     * A saved pair stores a position in this array, so the order of the strings decides which
     * question a stored index shows.
     */
    private String[] questionOptions;
    /**
     * first is the index into questionOptions, second is the trimmed answer; null when no pair has
     * been saved.
     */
    private Pair<Integer, String> savedQuestion;
    /**
     * Starts at 0, the birth question, matching the dropdown text used when no pair is saved.
     */
    private int selectedIndex = 0;
    private boolean resetMode;

    /**
     * These static accessors are what the anonymous TextWatcher uses to reach the activity's
     * fields.
     */
    public static TextView getBottomButton(LockerAnswerSetActivity activity) {
        return activity.bottomButton;
    }

    public static boolean isResetMode(LockerAnswerSetActivity activity) {
        return activity.resetMode;
    }

    public static TextInputLayout getAnswerLayout(LockerAnswerSetActivity activity) {
        return activity.answerLayout;
    }

    private void loadQuestions() {
        questionOptions = new String[]{
                getString(R.string.locker_question_birth),
                getString(R.string.locker_question_dad),
                getString(R.string.locker_question_mom),
                getString(R.string.locker_question_luck_no),
                getString(R.string.locker_question_teacher),
                getString(R.string.locker_question_sport),
                getString(R.string.locker_question_fruit),
                getString(R.string.locker_question_star)
        };
        savedQuestion = SettingsConfig.loadPendingPair();
    }

    private void setupViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));
        bottomButton = (TextView) findViewById(R.id.bottom_button);
        answerLayout = (TextInputLayout) findViewById(R.id.et_layout);
        bottomButton.setOnClickListener(this);
        answerInput = (EditText) findViewById(R.id.et_answer);
        answerInput.setFocusable(true);
        answerInput.requestFocus();
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the trimmed text is non-empty, so "   " keeps it
                // disabled.
                boolean hasText = !TextUtils.isEmpty(s.toString().trim());
                getBottomButton(LockerAnswerSetActivity.this).setEnabled(hasText);
                if (isResetMode(LockerAnswerSetActivity.this)) {
                    // In reset mode, any edit removes the error onClick set after a wrong answer.
                    getAnswerLayout(LockerAnswerSetActivity.this).setError(null);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {}
        });
        // Only the extra's presence is checked, not its boolean value, so even false selects reset
        // mode.
        if (getIntent().hasExtra(EXTRA_RESET)) {
            resetMode = true;
            ((TextView) findViewById(R.id.title_text)).setText(R.string.forget_the_password);
            ((TextView) findViewById(R.id.top_tip)).setText(R.string.security_question);
            ((TextInputLayout) findViewById(R.id.question_layout)).setEndIconVisible(false);
            bottomButton.setText(R.string.reset_lock_answer);
            ((AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown))
                .setText(questionOptions[savedQuestion.first.intValue()]);
            // Error display is enabled only here, because only reset mode ever sets an error.
            answerLayout.setErrorEnabled(true);
        } else {
            AutoCompleteTextView dropdown = (AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown);
            // Example: a saved pair (3, "7") shows the fourth question, fills "7" with the cursor
            // after it, and sets selectedIndex to 3, so saving without touching the dropdown keeps
            // question 3.
            if (savedQuestion != null) {
                answerInput.setText(savedQuestion.second);
                answerInput.setSelection(savedQuestion.second.length());
                dropdown.setText(questionOptions[savedQuestion.first.intValue()]);
                selectedIndex = savedQuestion.first;
            } else {
                // This is questionOptions[0], consistent with selectedIndex's default of 0.
                dropdown.setText(getString(R.string.locker_question_birth));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_security_question_item, questionOptions);
            adapter.setDropDownViewResource(R.layout.layout_security_question_item);
            dropdown.setAdapter(adapter);
            // Picking a question changes only selectedIndex; the typed answer stays as it is.
            dropdown.setOnItemClickListener((parent, view, position, id) -> onQuestionSelected(parent, view, position, id));
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onQuestionSelected(AdapterView parent, View view, int position, long id) {
        selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_button) {
            // Answers are stored and compared trimmed, so " Tom " matches a saved "Tom". The
            // comparison is exact and case-sensitive.
            String answer = answerInput.getText().toString().trim();
            if (TextUtils.isEmpty(answer)) {
                ToastUtil.show(StringDecoder.decode(""));
                return;
            }
            if (resetMode) {
                if (TextUtils.equals(answer, savedQuestion.second)) {
                    startActivity(new Intent(this, ZYWFLockSetActivity.class));
                    // Finishing the verify screen, if it is running, means that once this screen
                    // also finishes, Back does not return to it.
                    if (ActivityGuard.isRunning(ZYWFLockVerifyActivity.class)) {
                        ActivityGuard.getActivity(ZYWFLockVerifyActivity.class).finish();
                    }
                    finish();
                } else {
                    answerLayout.setError(StringDecoder.decode(""));
                }
            } else {
                // Overwrites any pair saved before with the current dropdown index and answer.
                SettingsConfig.savePendingPair(new Pair<>(selectedIndex, answer));
                ToastUtil.show(getString(R.string.lock_answer_set_success));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_locker_answer_set);
        loadQuestions();
        setupViews();
    }
}
