/*
 * Reads the Video from the intent, shows its title and builds an ExoVideoPlayer whose listener
 * drives the seek bar and time text. onPrepared sets the bar maximum to the duration, onProgress
 * moves the bar, completion pauses and rewinds, and an error pauses and shows a toast. The player
 * gets the surface, then a DownloadTask over the video, then prepareAsync. togglePlay flips
 * between play and pause using canPause and relabels the button. The page pauses in onPause and
 * releases the player in onDestroy.
 */
package com.milavia.mango.video.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.milavia.mango.video.R;
import com.milavia.mango.video.base.BaseActivity;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.helper.ViewMoveHelper;
import com.milavia.mango.video.player.ExoVideoPlayer;
import com.milavia.mango.video.player.SimpleVideoPlayerListener;

import app.util.DownloadTask;
import app.util.VideoPlayerControl;
import app.util.VideoUtils;
import internal.ReportManager;

/**
 * The video page: plays the video's URL with play/pause, a seek bar and the time played, under its title.
 */
public class VideoDetailActivity extends BaseActivity {

    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_AUTO_PLAY = "auto_play";

    private VideoPlayerControl player;
    private TextView playButton;
    private SeekBar seekBar;
    private TextView time;

    /**
     * Opens the page for a video; with autoPlay it starts playing once loaded. The item's place and
     * the move flag are for a move from the list, which no caller asks for (an empty place, false).
     */
    public static void start(Context context, Video video, ViewMoveHelper.ViewAttr attr, boolean move, boolean autoPlay) {
        // The Video goes in as a Serializable, and onCreate reads it back under the same key.
        Intent intent = new Intent(context, VideoDetailActivity.class)
                .putExtra(EXTRA_VIDEO, video)
                .putExtra(EXTRA_AUTO_PLAY, autoPlay);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_sdk_detail_activity);
        Video video = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);
        ((TextView) findViewById(R.id.detail_title)).setText(video.title);
        playButton = findViewById(R.id.detail_play);
        seekBar = findViewById(R.id.detail_seek);
        time = findViewById(R.id.detail_time);
        player = new ExoVideoPlayer(this, new SimpleVideoPlayerListener() {
            @Override
            public void onPrepared() {
                // The bar's units are milliseconds, the same unit that seekTo receives when the
                // user releases the thumb.
                seekBar.setMax((int) player.getDuration());
                showProgress(player.getCurrentPosition());
            }

            @Override
            public void onProgress(long position) {
                showProgress(position);
            }

            @Override
            public void onCompletion() {
                // pausePlayer acts only while play is requested, so the button goes back to its
                // play label; seeking to 0 makes the next tap start from the beginning.
                pausePlayer();
                player.seekTo(0);
            }

            @Override
            public void onError(VideoPlayerControl mMediaPlayer, int what) {
                pausePlayer();
                showToast(getString(R.string.video_play_failed));
            }
        });
        player.setDisplay(((SurfaceView) findViewById(R.id.detail_surface)).getHolder());
        // The DownloadTask wraps the Video as its source, and the player takes its URL from the
        // task.
        player.setDataSource(new DownloadTask(video.title, video, null, 0, 0));
        player.prepareAsync();
        // Right after prepareAsync nothing has been requested yet, so togglePlay calls start, and
        // ExoPlayer begins once it is ready.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false)) {
            togglePlay();
        }
        playButton.setOnClickListener(v -> togglePlay());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the thumb is released, so dragging does not issue a seek for
                // each step.
                player.seekTo(bar.getProgress());
            }
        });
        ReportManager.recordPlay(video);
    }

    private void togglePlay() {
        // canPause reflects the play-when-ready flag, so it reads true while playback is
        // requested, even during buffering; the label then names the next action.
        if (player.canPause()) {
            player.pause();
            playButton.setText(R.string.video_play);
        } else {
            player.start();
            playButton.setText(R.string.video_pause);
        }
    }

    private void showProgress(long position) {
        seekBar.setProgress((int) position);
        // Positions are milliseconds and formatDuration takes seconds, so 75500 ms of 180000 is
        // shown as 75 of 180 seconds, formatted.
        time.setText(VideoUtils.formatDuration(position / 1000) + " / " + VideoUtils.formatDuration(player.getDuration() / 1000));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through togglePlay keeps the button label in step; nothing resumes on return, so
        // the user taps play again.
        pausePlayer();
    }

    private void pausePlayer() {
        if (player.canPause()) {
            togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release stops the player's progress ticks and frees the player; it happens only here,
        // after super.onDestroy.
        player.release();
    }
}
