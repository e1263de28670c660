/* Stand-in for the outside short-video SDK's video item (the SDK can't be had). */
package com.milavia.mango.video.entity;

public class Video {
    public String sourceId;
    boolean ad;
    boolean locked;

    /** A list slot that holds an ad instead of a video. */
    public static Video createAdVideo() {
        Video video = new Video();
        video.ad = true;
        return video;
    }

    public boolean isLocked() {
        return locked;
    }

    public void unlock() {
        locked = false;
    }
}
