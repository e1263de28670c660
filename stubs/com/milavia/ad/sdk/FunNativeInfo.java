/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

public abstract class FunNativeInfo {
    public abstract ChannelNativeAds getChannelNativeAds();
}
