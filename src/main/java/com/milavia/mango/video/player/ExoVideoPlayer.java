/*
 * Adapts a SimpleExoPlayer to VideoPlayerControl and forwards its events to the listener. It turns
 * the first READY state after each setDataSource into onPrepared and ENDED into onCompletion, and
 * passes on errors and size changes. While ExoPlayer reports playing, a main-looper Runnable
 * reports the position and buffer percentage every 500 ms. That loop starts and stops in
 * onIsPlayingChanged and is removed on release. Calls go setDataSource, then prepareAsync, then
 * start.
 */
package com.milavia.mango.video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import app.util.DownloadTask;
import app.util.VideoPlayerControl;

/**
 * The module's player: {@link VideoPlayerControl} over ExoPlayer. It tells its listener when it is
 * prepared, completes or fails, and the position and buffer every half second while it plays.
 */
public class ExoVideoPlayer implements VideoPlayerControl, Player.Listener {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final SimpleExoPlayer player;
    private final VideoPlayerListener listener;
    /**
     * Main-looper handler, so the progress ticks reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first READY after a data source and cleared by setDataSource, so re-buffering
     * back to READY does not fire onPrepared again.
     */
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            listener.onProgress(getCurrentPosition());
            listener.onBufferUpdate(getBufferPercentage());
            // The Runnable reposts itself, and only removeCallbacks in onIsPlayingChanged or
            // release ends the loop.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public ExoVideoPlayer(Context context, VideoPlayerListener listener) {
        this.listener = listener;
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        player.setVideoSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, Surface surface) {
        // Only the Surface is used; the SurfaceTexture argument is not read.
        player.setVideoSurface(surface);
    }

    @Override
    public void prepareAsync() {
        // ExoPlayer's prepare is already asynchronous, and readiness arrives through
        // onPlaybackStateChanged.
        player.prepare();
    }

    @Override
    public void setMuted(boolean isMuted) {
        player.setVolume(isMuted ? 0f : 1f);
        // The listener hears of every mute change made through this method.
        listener.onMute(isMuted);
    }

    @Override
    public void setDataSource(DownloadTask task) {
        prepared = false;
        // The URL comes from the task's resolveSourceUrl; for a Video source, that task wraps the
        // video's play URL.
        player.setMediaItem(MediaItem.fromUri(task.resolveSourceUrl()));
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer reports an unknown duration as a negative constant until it knows the length,
        // so the value is clamped to 0.
        return Math.max(0, player.getDuration());
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public boolean isBuffering() {
        return player.getPlaybackState() == Player.STATE_BUFFERING;
    }

    @Override
    public void start() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        handler.removeCallbacks(progress);
        player.release();
        listener.onRelease();
    }

    @Override
    public void seekTo(long position) {
        long from = getCurrentPosition();
        player.seekTo(position);
        // from is read before the seek so the listener gets both ends, for example from 42000 to 0
        // when a finished video is rewound.
        listener.onSeek(from, position);
    }

    @Override
    public boolean isSeekable() {
        return player.isCurrentWindowSeekable();
    }

    @Override
    public boolean canPause() {
        // True while playback is requested, even during buffering or after the end, because
        // play-when-ready stays set.
        return player.getPlayWhenReady();
    }

    @Override
    public void setLooping(boolean isLoop) {
        player.setRepeatMode(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isCompleted() {
        return player.getPlaybackState() == Player.STATE_ENDED;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoSize().width;
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoSize().height;
    }

    @Override
    public void configureLoop(boolean isLoop, long startPosition, boolean isSeek) {
        setLooping(isLoop);
        if (isSeek) {
            // Seeks only when isSeek is set; startPosition is in milliseconds.
            seekTo(startPosition);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            listener.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            listener.onCompletion();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Any pending tick is dropped first, so two loops never run at once; when playing resumes,
        // the loop restarts at once.
        handler.removeCallbacks(progress);
        if (isPlaying) {
            handler.post(progress);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only the exception's type reaches the listener, as its what argument.
        listener.onError(this, error.type);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Forwards the new width and height in pixels as ExoPlayer reports them.
        listener.onVideoSizeChanged(videoSize.width, videoSize.height);
    }
}
