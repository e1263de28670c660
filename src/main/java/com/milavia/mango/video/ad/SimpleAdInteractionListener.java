package com.milavia.mango.video.ad;

/** Told when an ad of the module closes or fails; nothing to do by default. */
public abstract class SimpleAdInteractionListener {

    public void onAdClose(String reason) {
    }

    public void onAdError(String message) {
    }
}
