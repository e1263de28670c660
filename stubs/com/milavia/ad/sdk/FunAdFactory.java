/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/** No ad network is reachable: every load ends in the caller's error callback, nothing is ever ready. */
public class FunAdFactory {

    public void loadAd(Context context, FunAdSlot slot, FunAdLoadListener listener) {
        if (listener != null) {
            listener.onError(slot == null ? null : slot.getSid());
        }
    }

    public boolean isAdReady(String sid) {
        return false;
    }

    public void showAd(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        if (listener != null) {
            listener.onAdError(sid);
        }
    }

    public void showAd(Activity activity, String sid, FunAdInteractionListener listener, FunNativeAdInflater inflater) {
        if (listener != null) {
            listener.onAdError(sid);
        }
    }

    public FunNativeAd getNativeAd(Context context, String sid) {
        return null;
    }

    public FunNativeAd2 getNativeAd2(Context context, String sid) {
        return null;
    }

    public void destroyAd(String sid) {
    }
}
