/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

public interface FunAdLoadListener {
    void onAdLoaded(String sid);

    void onError(String sid);
}
