/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk.internal.api.config;

public class Ssp {
    public static class Pid {
    }
}
