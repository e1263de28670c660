package com.milavia.mango.video.sdk;

/** The host passes it through VideoSdk; the module calls none of its members. */
public interface VideoChannelChangeListener {
}
