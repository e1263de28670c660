package com.app.booster.common;

import android.app.IntentService;
import android.content.Intent;

import com.app.booster.receiver.PackageChangeReceiver;

import app.util.AppConfig;

/** Before Android 8, hands a package change to {@link PackageChangeReceiver} off the main thread. */
public class CommonIntentService extends IntentService {

    public CommonIntentService() {
        super("CommonIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && AppConfig.PACKAGE_CHANGE_ACTION.equals(intent.getAction())) {
            PackageChangeReceiver.dispatchIntent(this, intent);
        }
    }
}
