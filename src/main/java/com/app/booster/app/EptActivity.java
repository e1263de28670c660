/*
 * Hand-off screen. onCreate takes a nested Intent from its own launch extras, starts it and
 * reports a stat, then queues a delayed message so SplashFinishHandler closes this activity three
 * seconds later. The handler holds the activity only weakly, so a pending message does not keep a
 * destroyed activity reachable.
 */
package com.app.booster.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.util.StatReporter;
import app.util.StringDecoder;

/**
 * 转换页面：启动传入的 Intent，3 秒后关闭自身
 */
public class EptActivity extends AppCompatActivity {

    public static final String EXTRA_INTENT = StringDecoder.decode("");


    /**
     * Bound to the main looper, so finish() always runs on the UI thread whichever thread built
     * the handler.
     */
    public static class SplashFinishHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public SplashFinishHandler(Activity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message does nothing.
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Created during construction, before onCreate runs. Only a weak reference to this activity is
     * stored.
     */
    private final SplashFinishHandler splashHandler = new SplashFinishHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
            if (intent != null) {
                // NEW_TASK lets the target start in a task of its own rather than on top of this
                // short-lived screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                
                StatReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), "");
            }
        }
        // Scheduled even when no nested intent was found, so the screen always closes itself after
        // 3000 ms. The handler ignores the message code 0.
        splashHandler.sendEmptyMessageDelayed(0, 3000);
        // Zero enter and exit animations make the switch invisible.
        overridePendingTransition(0, 0);
    }
}
