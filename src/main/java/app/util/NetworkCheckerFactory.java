package app.util;

import com.app.booster.app.BoostApplication;

import android.net.Network;

/** Makes the check of the network the phone is on. */
public final class NetworkCheckerFactory {

    private NetworkCheckerFactory() {
    }

    public static NetworkChecker create(Network network) {
        return new NetworkChecker(BoostApplication.getInstance(), network);
    }
}
