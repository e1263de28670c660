/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

import com.baidu.mobads.sdk.api.NativeResponse;

public class ChannelNativeAds {

    public final Object nativeAd;

    private ChannelNativeAds(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public static ChannelNativeAds createBdFeed(NativeResponse response) {
        return new ChannelNativeAds(response);
    }
}
