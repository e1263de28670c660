package com.milavia.mango.video.entity;

import java.io.Serializable;

import app.util.TaskSource;

/**
 * A video as the video server describes it, or (createAdVideo) a list slot that holds an ad. It is the
 * source of the player's task: its play URL.
 */
public class Video implements Serializable, TaskSource {
    public String title;
    public String cover;
    public String playUrl;
    /** Length in seconds. */
    public long duration;
    public String sourceId;
    public String channel;
    boolean ad;
    boolean locked;

    /** A list slot that holds an ad instead of a video. */
    public static Video createAdVideo() {
        Video video = new Video();
        video.ad = true;
        return video;
    }

    public boolean isAd() {
        return ad;
    }

    /** A locked video opens only after its unlock ad. */
    public boolean isLocked() {
        return locked;
    }

    public void unlock() {
        locked = false;
    }

    @Override
    public String getSourceUrl() {
        return playUrl;
    }

    /** The player saves nothing. */
    @Override
    public String getTargetUrl() {
        return null;
    }

    @Override
    public int getReadTimeout() {
        return 0;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return !locked;
    }
}
