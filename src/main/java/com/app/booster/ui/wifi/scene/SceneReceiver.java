/*
 * Logs each broadcast it receives under LOG_TAG with the action appended, then passes the action,
 * context and full intent unchanged to SceneDispatcher.
 */
package com.app.booster.ui.wifi.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger4;
import app.util.SceneDispatcher;
import app.util.StringDecoder;

public class SceneReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger4.log(LOG_TAG, StringDecoder.decode("") + action);
        SceneDispatcher.dispatch(action, context, intent);
    }
}
