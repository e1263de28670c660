/* Stand-in for the outside short-video SDK (the SDK can't be had): its ad listener with nothing to do by default. */
package com.milavia.mango.video.ad;

public abstract class SimpleAdInteractionListener {

    public void onAdClose(String reason) {
    }

    public void onAdError(String message) {
    }
}
