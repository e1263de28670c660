/*
 * When a broadcast with the matching action arrives and shouldShow allows it, waits three seconds
 * and then shows one of the configured scene notifications. A stored index advances with each
 * notification, so successive ones rotate through the entries. shouldShow checks a device match,
 * that the scene config is enabled, that the configured number of hours has passed since the last
 * session and that more than two hours have passed since the previous screen notification.
 */
package com.app.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AnalyticsManager;
import app.util.DeviceChecker;
import app.util.NotificationHelper;
import app.util.PreferenceStore;
import app.util.RiskConfig;
import app.util.SessionTracker;
import app.util.StringDecoder;
import app.util.ThreadUtils;

public class ScreenBroadcast extends BroadcastReceiver {
    /**
     * Static copy of the index last shown, updated each time a notification is shown.
     */
    public static int lastShownIndex;
    private int delayMillis = 3000;

    private boolean shouldShow() {
        if (!DeviceChecker.matches(StringDecoder.decode(""), StringDecoder.decode(""))) {
            return false;
        }
        if (!RiskConfig.getSceneConfig().enabled) {
            return false;
        }
        // intervalHours is converted to milliseconds, e.g. 3 becomes 10,800,000 ms.
        if (System.currentTimeMillis() - SessionTracker.getInstance().getLastSessionTime() <= RiskConfig.getSceneConfig().intervalHours * 1000 * 60 * 60) {
            return false;
        }
        if (System.currentTimeMillis() - PreferenceStore.getScreenNotifyTime() <= DateUtils.HOUR_IN_MILLIS * 2) {
            return false;
        }
        return true;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // shouldShow is evaluated when the broadcast arrives, not after the delay.
        if (StringDecoder.decode("").equals(action) && shouldShow()) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int lastNotifiIndex = PreferenceStore.getScreenNotifyIndex();
                    int index = 0;
                    // Cycles through the ten configured entries
                    if (lastNotifiIndex >= 9) {
                        index = 0;
                    } else {
                        index = lastNotifiIndex + 1;
                    }
                    NotificationHelper.showScreenNotification(context, RiskConfig.getSceneConfig().items.get(index).getTitle(), RiskConfig.getSceneConfig().items.get(index).getContent());
                    // Index and time are saved only after the notification is shown; the time
                    // feeds the two-hour gap in shouldShow.
                    PreferenceStore.setScreenNotifyIndex(index);
                    PreferenceStore.setScreenNotifyTime(System.currentTimeMillis());
                    lastShownIndex = index;
                    try {
                        JSONObject params = new JSONObject();
                        params.put(StringDecoder.decode(""), index);
                        AnalyticsManager.getInstance(context).logEvent(StringDecoder.decode(""), params);
                    } catch (JSONException e) {
                    }
                }
            }, delayMillis);
        }
    }
}
