/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk;

/** What the app hands the SDK to put a native ad into its own views. */
public interface FunNativeAdInflater {
}
