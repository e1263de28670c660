/*
 * Receives the broadcast LockerService registers it for while a lock screen is shown. It reads one
 * string extra; for either of two recognised values it sets and then clears the SessionManager
 * session and launches ZYWFLockerTransActivity through LockScreenLauncher. A missing extra or any
 * other value does nothing.
 */
package com.app.booster.module.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.activity.ZYWFLockerTransActivity;

import app.util.LockScreenLauncher;
import app.util.SessionManager;
import app.util.StringDecoder;

public class LockerHomeKeyReceiver extends BroadcastReceiver {
    private final static String TAG = LockerHomeKeyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra(StringDecoder.decode(""));
        Intent lockSetIntent = new Intent(context, ZYWFLockerTransActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity.
        lockSetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (StringDecoder.decode("").equals(stringExtra)) {
            SessionManager.getInstance().setSession(StringDecoder.decode(""));
            SessionManager.getInstance().clearSession();
            LockScreenLauncher.getInstance().launch(context, ZYWFLockerTransActivity.class, lockSetIntent);
        } else if (StringDecoder.decode("").equals(stringExtra)) {
            SessionManager.getInstance().setSession(StringDecoder.decode(""));
            SessionManager.getInstance().clearSession();
            LockScreenLauncher.getInstance().launch(context, ZYWFLockerTransActivity.class, lockSetIntent);
        }
    }

}
