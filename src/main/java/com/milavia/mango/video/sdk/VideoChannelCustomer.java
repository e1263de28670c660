/* Stand-in for the outside short-video SDK's VideoChannelCustomer (the SDK can't be had): the host passes it through VideoSdk. */
package com.milavia.mango.video.sdk;

public interface VideoChannelCustomer {
}
