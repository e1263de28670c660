/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk.internal.api.utils;

import android.util.Log;

public final class LogPrinter {
    private LogPrinter() {
    }

    public static void v(String format, Object arg) {
        Log.v("FunAd", String.format(format, arg));
    }
}
