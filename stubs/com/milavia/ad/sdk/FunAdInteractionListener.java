/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

public interface FunAdInteractionListener {
    void onAdShow(String sid);

    void onAdClicked(String sid);

    void onAdError(String sid);

    void onAdClose(String sid);

    void onRewardedVideo(String sid);
}
