package app.util;

import android.util.Log;

/** Logcat error logging of the novel-SDK receivers' registration. */
public final class Logger3 {

    private static final String TAG = "ReceiverRegistry";

    private Logger3() {
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
