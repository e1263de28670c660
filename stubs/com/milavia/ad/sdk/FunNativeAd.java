/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

public abstract class FunNativeAd {

    public enum InteractionType {
        TYPE_BROWSE, TYPE_DOWNLOAD
    }

    public abstract ChannelNativeAds getChannelNativeAds();
}
