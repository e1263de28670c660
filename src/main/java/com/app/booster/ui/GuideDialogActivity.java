/*
 * Shows a bottom-anchored permission guide panel inside a full-screen container, and closes itself
 * on a tap outside the panel, on the close icon, or after a fixed delay. onCreate inflates the
 * outer layout and hands off to setupDialog. setupDialog reads an integer type from the launch
 * intent to pick the title and body text, starts the looping switch animation and wires the three
 * ways to close. adjustAnimationMargin runs on layout passes to move the animation according to
 * how many lines the title wraps to. onDestroy stops the animation and drops its reference.
 */
package com.app.booster.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.util.DebugFlags;
import app.util.DisplayUtil;
import app.util.StringDecoder;
import app.util.ThreadUtils;

public class GuideDialogActivity extends BaseActivity {
    private LottieAnimationView switchAnimation;
    private RelativeLayout dialogContainer;
    /**
     * Type codes read from the launch intent under PERMISSION_EXTRA. NOTIFY_TYPE, AUTO_TYPE and
     * APP_INFO_TYPE each get their own texts in setupDialog. LOCK_APP_TYPE, any other value, and
     * the 0 returned when the extra is missing all fall to the default branch.
     */
    public static final int AUTO_TYPE = 2;

    public static final int NOTIFY_TYPE = 1;

    /**
     * Milliseconds before the activity finishes itself, passed to ThreadUtils.postDelayed; 6000 is
     * six seconds.
     */
    public static final int TIME_LIMIT = 6000;

    public static final int LOCK_APP_TYPE = 4;

    public static final int APP_INFO_TYPE = 3;

    public static final String PERMISSION_EXTRA = StringDecoder.decode("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_permission_guide_dialog);
        dialogContainer = findViewById(R.id.dialog_container);
        // dialogContainer must be assigned before this call, because setupDialog adds the panel to
        // it.
        setupDialog();
    }

    private void setupDialog() {
        // A missing extra yields 0, which selects the default texts below.
        int type = getIntent().getIntExtra(PERMISSION_EXTRA, 0);

        View view = LayoutInflater.from(this).inflate(R.layout.notification_permission_guide_layout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Fixed panel height of 182dp converted to pixels for this screen's density; it replaces
        // the WRAP_CONTENT height given to the constructor.
        int dp = DisplayUtil.dpToPx(this, 182);
        params.height = dp;
        view.setLayoutParams(params);
        dialogContainer.addView(view);
        setContentView(dialogContainer);

        // Consuming every touch on the panel keeps it from reaching dialogContainer, whose
        // listener below would otherwise finish the activity.
        view.setOnTouchListener((v, event) -> {

            return true;//消耗点击事件，点击就不会是关闭
        });

        TextView dialogTitle = view.findViewById(R.id.notification_guide_dialog_title);
        TextView dialogInfo = view.findViewById(R.id.notification_guide_dialog_info);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        getString(R.string.notification_guide_dialog_title);

        String lockPermissionStr;
        switch (type) {
            case NOTIFY_TYPE:
                lockPermissionStr = StringDecoder.decode("");
                dialogInfo.setText(StringDecoder.decode(""));
                break;
            case AUTO_TYPE:
                lockPermissionStr = StringDecoder.decode("");
                dialogInfo.setText(StringDecoder.decode(""));
                break;
            case APP_INFO_TYPE:
                lockPermissionStr = StringDecoder.decode("");
                dialogInfo.setText(StringDecoder.decode(""));
                break;

            default:
                lockPermissionStr = StringDecoder.decode("");
                dialogInfo.setText(StringDecoder.decode(""));
        }

        dialogTitle.setText(lockPermissionStr);

        switchAnimation = view.findViewById(R.id.notification_permission_guide_switch);

        // The line count is only known after layout, so the margin is set from a global layout
        // listener; the listener stays registered and runs again on later layout passes.
        dialogTitle.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustAnimationMargin(dialogTitle));

        switchAnimation.setRepeatCount(ValueAnimator.INFINITE);
        switchAnimation.playAnimation();

        // Touches that land on the container outside the panel close the guide, since
        // dismissOnTouch finishes on the first event it receives.
        dialogContainer.setOnTouchListener((v, event) -> dismissOnTouch(v, event));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Schedules finish after TIME_LIMIT milliseconds, independently of the touch and click
        // paths above.
        ThreadUtils.postDelayed(this::finish, TIME_LIMIT);
    }

    /**
     * Sets the animation's top margin from the title's wrapped line count: two lines use
     * dimen_125dp and one line uses dimen_110dp. Any other count leaves the margin as it was. The
     * params are reapplied so the change takes effect.
     */
    private void adjustAnimationMargin(TextView dialogTitle) {
        int lineCount = dialogTitle.getLineCount();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchAnimation.getLayoutParams();
        if (DebugFlags.DEBUG) {
            Log.d(GuideDialogActivity.class.getSimpleName(), StringDecoder.decode("") + lineCount);
        }
        if (lineCount == 2) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dimen_125dp);
        } else if (lineCount == 1) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dimen_110dp);
        }
        switchAnimation.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes on any touch event; returning false leaves the event unconsumed.
     */
    private boolean dismissOnTouch(View view, MotionEvent event) {
        finish();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the infinitely repeating animation started in setupDialog before the view goes
        // away.
        if (switchAnimation != null) {
            switchAnimation.cancelAnimation();
            switchAnimation = null;
        }
    }
}
