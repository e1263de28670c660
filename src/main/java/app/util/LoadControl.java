package app.util;

import com.google.android.exoplayer2.source.TrackGroupArray;

import app.util.cp2;
import app.util.mp2;
import app.util.x62;

public interface LoadControl {

    void onPrepared();

    void onTracksSelected(x62[] renderers, TrackGroupArray tracks, cp2 selections);

    void onStopped();

    void onReleased();

    mp2 getAllocator();

    long getBufferedDurationUs();

    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed);

    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed, boolean targetLiveOffsetReached);

    boolean isLoading();
}
