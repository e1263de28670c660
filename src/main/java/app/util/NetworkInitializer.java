/*
 * Registers one process-wide default-network callback whose onAvailable triggers an upload of
 * pending reports each time a default network becomes available.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/** Sends the crash logs still waiting once a network comes up. */
public final class NetworkInitializer {

    /**
     * Guarded by the synchronized init(), so repeated calls register only one callback.
     */
    private static boolean registered;

    private NetworkInitializer() {
    }

    public static synchronized void init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (registered || cm == null) {
            return;
        }
        registered = true;
        // The callback lives as long as the registration, so it holds the application context
        // rather than the caller's.
        final Context appContext = context.getApplicationContext();
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ReportUploader.from(appContext).upload();
            }
        });
    }
}
