/*
 * Contract for a player's buffering policy in ExoPlayer terms. It receives lifecycle calls
 * (prepared, tracks selected, stopped, released), supplies the Allocator for media buffers, and
 * decides whether to start playback or keep loading from the buffered duration in microseconds and
 * the playback speed.
 */
package app.util;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {

    void onPrepared();

    void onTracksSelected(Renderer[] renderers, TrackGroupArray tracks, TrackSelectionArray selections);

    void onStopped();

    void onReleased();

    Allocator getAllocator();

    long getBufferedDurationUs();

    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed);

    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed, boolean targetLiveOffsetReached);

    boolean isLoading();
}
