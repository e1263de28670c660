/*
 * Implements every VideoPlayerControl.VideoPlayerListener callback as an empty method, so users
 * such as the detail page override only the events they need. Of these callbacks, ExoVideoPlayer
 * never calls onInfo, onTrack or onReport.
 */
package com.milavia.mango.video.player;

import org.json.JSONObject;

import app.util.VideoPlayerControl;
import app.util.VideoTrack;

/** A player listener with nothing to do by default. */
public class SimpleVideoPlayerListener implements VideoPlayerControl.VideoPlayerListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
    }

    /**
     * ExoVideoPlayer calls this with each half-second progress tick while playing.
     */
    @Override
    public void onBufferUpdate(int percent) {
    }

    @Override
    public void onSeek(long from, long to) {
    }

    @Override
    public void onError(VideoPlayerControl mMediaPlayer, int what) {
    }

    @Override
    public void onInfo(int what, int extra, int code) {
    }

    @Override
    public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {
    }

    /**
     * The position is in milliseconds, as taken from the player's current position.
     */
    @Override
    public void onProgress(long position) {
    }

    @Override
    public void onTrack(VideoTrack track) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onMute(boolean isMute) {
    }

    @Override
    public void onReport(JSONObject jsonObject, String fromNumberId) {
    }
}
