/*
 * Singleton that schedules launcher badge updates through one Handler. Creation and stop events
 * re-arm a delayed message that later sets a random count of 1 to 3. refreshBadgeNow cancels any
 * pending delayed message and posts an immediate one that clears the badge to 0. Every re-arm
 * removes the earlier delayed message first, so at most one delayed badge update is pending.
 */
package com.app.booster.app;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import util.BadgeUtil;

/**
 * 桌面角标管理器，通过监听应用生命周期事件延时显示角标。
 */
public class LauncherBadgeManager implements LifecycleObserver {

    /**
     * Message codes; they only need to differ from each other.
     */
    private final static int MSG_DELAYED_BADGE = 763;

    private final static int MSG_IMMEDIATE_BADGE = 764;

    private static final LauncherBadgeManager INSTANCE = new LauncherBadgeManager();

    public static LauncherBadgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class
     * through INSTANCE, and throws if that thread has none.
     */
    private final Handler handler = new BadgeHandler();

    public static class BadgeHandler extends Handler {

        private BadgeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DELAYED_BADGE) {
                // 显示 1~3 的随机角标数
                int number = (int) (Math.random() * 3) + 1;
                BadgeUtil.setBadgeCount(BoostApplication.getInstance(), number);
            } else if (msg.what == MSG_IMMEDIATE_BADGE) {
                BadgeUtil.setBadgeCount(BoostApplication.getInstance(), 0);
            }
        }
    }

    public void refreshBadgeNow() {
        // removeMessages alone already tolerates an empty queue; the check only skips the call.
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        handler.sendEmptyMessage(MSG_IMMEDIATE_BADGE);
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        // Delay is 180000 ms plus up to 120000 ms, so 3 to just under 5 minutes. A random value of
        // 0.5 gives 240000 ms, which is 4 minutes.
        handler.sendEmptyMessageDelayed(MSG_DELAYED_BADGE,
                3 * 60 * 1000 + (int) (Math.random() * 2 * 60 * 1000));
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // 3~5分钟之后，重新出现角标
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        handler.sendEmptyMessageDelayed(MSG_DELAYED_BADGE,
                3 * 60 * 1000 + (int) (Math.random() * 2 * 60 * 1000));
    }
}
