/*
 * Builds an ExoVideoPlayer drawn on the page's SurfaceView and routes taps and upward flings from
 * a GestureDetector into playNext. playNext walks the in-memory list by index and, past its end,
 * asks for the next page through SearchApi.feed. That request's success appends the page's videos
 * and calls playNext again, so playback resumes without a new gesture. The player follows the
 * lifecycle: it starts on resume once something has been played, pauses on pause and is released
 * with the view.
 */
package com.milavia.mango.video.tiny;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milavia.mango.video.R;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.player.ExoVideoPlayer;
import com.milavia.mango.video.player.SimpleVideoPlayerListener;

import java.util.ArrayList;
import java.util.List;

import app.util.DownloadTask;
import app.util.VideoPlayerControl;
import internal.ReportManager;
import internal.ResponseCallback;
import internal.SearchApi;
import internal.SearchResultData;

/**
 * The short-video feed: the server's "tiny" channel, one video at a time over the whole page, played in
 * a loop. A tap or an upward swipe plays the next; past the last one the next page is asked for, and when
 * there is none the feed starts again from the first. Locked videos are left out.
 */
public class TinyVideoFragment extends Fragment {

    /**
     * Channel name sent with every page request.
     */
    private static final String CHANNEL = "tiny";

    private final List<Video> videos = new ArrayList<>();
    private VideoPlayerControl player;
    private TextView title;
    /**
     * -1 means nothing has been played yet. onResume checks it before starting the player, and the
     * first playNext then tries position 0.
     */
    private int index = -1;
    /**
     * Last page asked for, starting at 0, so the first request asks for page 1.
     */
    private int page;
    /**
     * Set once a page comes back null or empty; from then on playNext wraps to the first video
     * instead of loading.
     */
    private boolean allLoaded;
    /**
     * True while a page request is out, so repeated taps during it start no second request.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_sdk_tiny_fragment, container, false);
        title = view.findViewById(R.id.tiny_title);
        player = new ExoVideoPlayer(requireContext(), new SimpleVideoPlayerListener());
        player.setDisplay(((SurfaceView) view.findViewById(R.id.tiny_surface)).getHolder());
        player.setLooping(true);
        GestureDetector gestures = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the touch coming, so onSingleTapUp and
                // onFling can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                playNext();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityY is upward on screen, and the vertical part must dominate.
                // For example, (vx 300, vy -1200) plays the next video, while (vx -1500, vy -400)
                // is ignored as a sideways swipe.
                if (velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX)) {
                    playNext();
                }
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
        // The list is still empty and allLoaded is false here, so this first call requests page 1.
        playNext();
        return view;
    }

    private void playNext() {
        // With 3 videos and index 2, 3 < 3 fails, so control falls to loading or wrapping.
        if (index + 1 < videos.size()) {
            play(index + 1);
        } else if (!allLoaded) {
            loadNextPage();
        } else if (!videos.isEmpty()) {
            play(0);
        }
    }

    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        ReportManager.execute(SearchApi.feed(CHANNEL, page), new ResponseCallback<SearchResultData>() {
            @Override
            public void onSuccess(@Nullable SearchResultData data) {
                loading = false;
                // The view was destroyed while the request was out, and the player is already
                // released. loading was cleared first so a new view can request again.
                if (getView() == null) {
                    return;
                }
                allLoaded = data == null || data.videos == null || data.videos.isEmpty();
                // When allLoaded is set, an empty list is walked so a null data or null
                // data.videos is never touched.
                for (Video video : allLoaded ? new ArrayList<Video>() : data.videos) {
                    if (!video.isLocked()) {
                        videos.add(video);
                    }
                }
                // If unlocked videos were added, this plays index + 1. If the page held only
                // locked ones, it requests the following page. If the feed is exhausted, it wraps
                // to 0.
                playNext();
            }

            @Override
            public void onFailure(@Nullable Throwable t, boolean fromCache) {
                loading = false;
                // Undoes the page++ so the next attempt asks for the same page. Nothing plays
                // until the next tap or fling retries.
                page--;
            }
        });
    }

    private void play(int position) {
        index = position;
        Video video = videos.get(position);
        title.setText(video.title);
        player.setDataSource(new DownloadTask(video.title, video, null, 0, 0));
        player.prepareAsync();
        // Before the fragment is resumed, onResume starts the player instead.
        if (isResumed()) {
            player.start();
        }
        // Recorded on every showing, including repeats after the feed wraps.
        ReportManager.recordPlay(video);
    }

    @Override
    public void onResume() {
        super.onResume();
        // index >= 0 means play has already set a data source.
        if (index >= 0) {
            player.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView builds a new player for the next view, so this one must not be reused.
        player.release();
    }
}
