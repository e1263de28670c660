/*
 * Listens for one broadcast action and, only when the device is on Wi-Fi at that moment, sends a
 * new broadcast addressed directly to SceneReceiver through the application instance.
 */
package com.app.booster.ui.wifi.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.app.BoostApplication;

import app.util.ConnectivityChecker;
import app.util.StringDecoder;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String HANDLED_ACTION = StringDecoder.decode("");

    private void sendSceneBroadcast() {
        // An explicit component target means only SceneReceiver in this app gets the intent,
        // whatever its action.
        Intent intent = new Intent(BoostApplication.getInstance(), SceneReceiver.class);
        intent.setAction(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        BoostApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both checks must pass, so a matching action while on mobile data or offline sends
        // nothing.
        if (HANDLED_ACTION.equals(action) && ConnectivityChecker.isWifiConnected(context)) {
            sendSceneBroadcast();
        }
    }
}
