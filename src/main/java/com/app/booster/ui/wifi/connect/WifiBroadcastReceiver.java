/*
 * Passes each received broadcast on to the one registered listener, along with the NetworkInfo
 * extra read from the intent. setListener must be called before a broadcast arrives, and
 * clearListener detaches the listener.
 */
package com.app.booster.ui.wifi.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import app.util.StringDecoder;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = WifiBroadcastReceiver.class.getSimpleName();
    /**
     * There is only one callback slot, so setting a new listener replaces the previous one.
     */
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no such extra, networkInfo is null and is passed on as null.
        NetworkInfo networkInfo = intent.getParcelableExtra(StringDecoder.decode(""));
        listener.onNetworkChanged(intent, networkInfo);
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(Intent intent, NetworkInfo networkInfo);
    }
}
