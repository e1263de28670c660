/*
 * Shows an exit screen that either shows an ad, when its slot is enabled and the device is online,
 * or runs a countdown animation. In the countdown, ExitHandler checks every 200 ms; once the
 * configured wait has passed, closeActivity shows the exit background and finishes one second
 * later. If the ad becomes available during the checks, the screen switches to it. On the ad path,
 * a close or an error finishes at once, and a five-second finish message ends the screen anyway.
 * Back is ignored until closeActivity sets canExit.
 */
package com.app.booster.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;

import app.util.AdPlacements;
import app.util.RiskConfig;
import app.util.AdLoadListener;
import app.util.ConnectivityChecker;
import app.util.AdManager;
import app.util.PreferenceStore;
import app.util.ViewUtils;
import app.util.StringDecoder;

/**
 * 退出界面
 */
public class ExitActivity extends BaseActivity {

    /**
     * Repeated 200 ms check that decides between waiting, closing and switching to the ad.
     */
    private final static int MSG_CHECK_TIMEOUT = 0;

    /**
     * Delayed finish, used both after closeActivity and as the ad backstop.
     */
    private final static int MSG_FINISH = 1;

    private final static int MSG_SPARE = 2;

    /**
     * 1秒为1000
     */
    public final static int SECOND = 1000;

    private LottieAnimationView animationView;
    private ConstraintLayout contentLayout;
    private TextView exitingText;
    private TextView bottomExitText;
    private TextView thanksText;
    private ImageView smallIcon;
    private AutoRefreshAdView adView;
    private FrameLayout exitBackground;

    private ExitHandler exitHandler;
    /**
     * Only closeActivity sets this, so back is blocked during the ad and during the countdown.
     */
    private boolean canExit = false;
    /**
     * Set when the countdown starts and compared by the handler against the configured wait.
     */
    private long startTime;

    private static final String adPosition = StringDecoder.decode("");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Hides the navigation bar and lays content out full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        animationView = findViewById(R.id.lottieAnimationView);
        contentLayout = findViewById(R.id.cl_content);
        exitingText = findViewById(R.id.tv_exitding);
        bottomExitText = findViewById(R.id.tv_bottom_exit);
        thanksText = findViewById(R.id.tv_thanks);
        smallIcon = findViewById(R.id.iv_small);
        adView = findViewById(R.id.ad_view);
        exitBackground = findViewById(R.id.fl_exit_bg);
        // Loops until closeActivity pauses it.
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setSpeed(1f);
        exitHandler = new ExitHandler(this);
        boolean exitShow = AdManager.getInstance().isAdEnabled(StringDecoder.decode(""));
        if (exitShow && ConnectivityChecker.isConnected(this)) {
            // Waits for layout so that adView has its size before the ad request.
            ViewUtils.runAfterLayout(adView, this::requestAdSplash);
        } else {
            startExitCountdown();
        }
    }


    private void requestAdSplash() {
        showAdSplash();
    }

    private void startExitCountdown() {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.color_7AC3FF));
        animationView.setVisibility(View.VISIBLE);
        exitingText.setVisibility(View.VISIBLE);
        animationView.playAnimation();

        startTime = System.currentTimeMillis();

        // The first check runs after 200 ms.
        exitHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 200L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        animationView.cancelAnimation();
    }

    /**
     * Removing pending checks stops the polling loop before the exit background and the one-second
     * finish are set up.
     */
    public void closeActivity() {
        //停止动画
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);
        exitingText.setVisibility(View.GONE);
        exitHandler.removeMessages(MSG_CHECK_TIMEOUT);


        adView.setVisibility(View.GONE);
        exitBackground.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.color_112682));
        // 延迟1秒结束Activity
        exitHandler.sendEmptyMessageDelayed(MSG_FINISH, 1 * SECOND);
        // From now on back leaves normally.
        canExit = true;
    }

    @Override
    public void onBackPressed() {
        if (canExit) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep it alive; if the activity is gone,
     * the message is dropped.
     */
    public static class ExitHandler extends Handler {

        private final WeakReference<ExitActivity> activityRef;

        public ExitHandler(ExitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExitActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    // With a wait of 3, checks every 200 ms close the screen once 3000 ms have
                    // passed; with 0, the first check closes it.
                    int e = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.EXIT_APP_DIALOG).waitSeconds;
                    long current = System.currentTimeMillis();
                    if (current - activity.startTime >= 1000 * e) {
                        activity.closeActivity();
                    } else {
                        // Handles the ad becoming available after onCreate chose the countdown;
                        // pending messages are removed so that the countdown stops for good.
                        if (AdManager.getInstance().isAdEnabled(StringDecoder.decode(""))
                                && ConnectivityChecker.isConnected(activity.getApplication())) {
                            //取消其他消息
                            removeMessages(MSG_FINISH);
                            removeMessages(MSG_CHECK_TIMEOUT);
                            activity.showAdSplash();
                        } else {
                            sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 200);
                        }
                    }
                    break;
                case MSG_FINISH:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A close or an error finishes at once. onAdShow swaps the countdown views for the ad views
     * and records one more close-tip count and its time. The delayed finish queued below ends the
     * screen after 5 seconds whatever the ad does.
     */
    public void showAdSplash() {
        AdManager.getInstance().showAdInContext(this, adView, StringDecoder.decode(""), adPosition, new AdLoadListener() {
            @Override
            public void onAdClose() {
                ExitActivity.this.finish();
            }

            @Override
            public void onAdError(String error) {
                ExitActivity.this.finish();
            }

            @Override
            public void onAdShow() {
                getBottomExitText(ExitActivity.this).setVisibility(View.VISIBLE);
                getThanksText(ExitActivity.this).setVisibility(View.VISIBLE);
                getSmallIcon(ExitActivity.this).setVisibility(View.VISIBLE);
                getAdView(ExitActivity.this).setVisibility(View.VISIBLE);
                getExitBackground(ExitActivity.this).setVisibility(View.GONE);
                getContentLayout(ExitActivity.this).
                        setBackgroundColor(ExitActivity.this.getResources().getColor(R.color.common_white));
                int adCloseTipsCount = PreferenceStore.getInstance().getAdCloseTipsCount();
                adCloseTipsCount++;
                PreferenceStore.getInstance().setAdCloseTipsCount(adCloseTipsCount);
                PreferenceStore.getInstance().setAdCloseTipsTime(System.currentTimeMillis());
            }
        });

        exitHandler.sendEmptyMessageDelayed(MSG_FINISH, 5 * SECOND);
    }

    /**
     * The ad listener's onAdShow reads the views through these static accessors.
     */
    public static TextView getBottomExitText(ExitActivity exitActivity) {
        return exitActivity.bottomExitText;
    }

    public static TextView getThanksText(ExitActivity exitActivity) {
        return exitActivity.thanksText;
    }

    public static ImageView getSmallIcon(ExitActivity exitActivity) {
        return exitActivity.smallIcon;
    }

    public static AutoRefreshAdView getAdView(ExitActivity exitActivity) {
        return exitActivity.adView;
    }

    public static FrameLayout getExitBackground(ExitActivity exitActivity) {
        return exitActivity.exitBackground;
    }

    public static ConstraintLayout getContentLayout(ExitActivity exitActivity) {
        return exitActivity.contentLayout;
    }

    public static long getStartTime(ExitActivity exitActivity) {
        return exitActivity.startTime;
    }
}
