/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

public final class FunAdSdk {

    private static final FunAdFactory FACTORY = new FunAdFactory();

    private FunAdSdk() {
    }

    public static FunAdFactory getAdFactory() {
        return FACTORY;
    }

    /** The SDK knows no ad platform here. */
    public static String getPlatformId(String platform) {
        return null;
    }
}
