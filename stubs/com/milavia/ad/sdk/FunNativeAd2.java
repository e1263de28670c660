/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

import android.app.Activity;

public abstract class FunNativeAd2 {

    public enum NativeType {
        EXPRESS, NATIVE
    }

    public abstract FunNativeInfo getNativeInfo();

    public abstract NativeType getNativeType();

    public abstract void show(Activity activity, FunNativeAdInflater inflater, String sid, FunAdInteractionListener listener);
}
