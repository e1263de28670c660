/*
 * Process-wide singleton that reports whether any activity of the app is visible, and copies
 * start/stop transitions into AppStateTracker's background flag. isAppInForeground reads the
 * ProcessLifecycleOwner state directly. onAny reacts only to events of whatever lifecycle it has
 * been added to as an observer: ON_STOP and ON_START flip the flag, and every event is logged by
 * name.
 */
package com.app.booster.app;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import util.AppStateTracker;
import app.util.Logger;
import app.util.StringDecoder;

/**
 * 应用生命周期管理，监听应用前后台切换
 */
public class AppLifecycleManager implements LifecycleObserver {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * 应用是否在前台
     */
    public boolean isAppInForeground() {
        // ProcessLifecycleOwner 的状态：STARTED 表示至少有一个 Activity 可见
        return ProcessLifecycleOwner.get().getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // 设置全局变量，标记应用在前台还是后台
        if (BoostApplication.getInstance() != null) {
            // The tracker is reached only once the application instance exists. Before that,
            // events are still logged but the flag is left unchanged.
            final AppStateTracker appStateTracker = AppStateTracker.getInstance(BoostApplication.getInstance());
            if (event == Lifecycle.Event.ON_STOP) {
                // 应用从前台切到后台
                appStateTracker.setInBackground(true);
            } else if (event == Lifecycle.Event.ON_START) {
                // 应用从后台切换到前台
                appStateTracker.setInBackground(false);
            }
        }
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + event.name());
    }
}
