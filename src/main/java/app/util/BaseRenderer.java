/*
 * Gives ExoPlayer a renderer base class that enforces the disabled, enabled and started lifecycle
 * with assertion checks and hands each change to overridable on-hooks. The player calls enable,
 * which stores the configuration and sets the state, then calls onEnabled, installs the stream
 * through replaceStream and calls onPositionReset, in that order. start and stop move between
 * enabled and started, and disable clears the stream and the final flag so that a later enable can
 * pass replaceStream's check. Readiness, end state and stream reading are all reported as finished
 * at once, so a subclass only reacts to the hooks.
 */
package app.util;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MediaClock;

import java.io.IOException;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {

    /**
     * Set by each enable and left in place after disable, so getConfiguration can return a stale
     * value while disabled.
     */
    private RendererConfiguration configuration;
    private int index;
    /**
     * Holds one of the Renderer STATE_ constants and starts at 0; only enable, disable, start and
     * stop change it.
     */
    private int state;
    @Nullable private SampleStream stream;
    private boolean streamIsFinal;

    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {
        // Packs format-support level 0 with the default adaptive and tunneling flags, and ignores
        // the format.
        return RendererCapabilities.create(0);
    }

    @Nullable
    public final RendererConfiguration getConfiguration() {
        return configuration;
    }

    public final int getIndex() {
        return index;
    }

    @Override
    public final void disable() {
        // Clearing the stream and the final flag here is what allows the next enable to pass
        // replaceStream's final-stream check.
        Assertions.checkState(state == STATE_ENABLED);
        state = STATE_DISABLED;
        stream = null;
        streamIsFinal = false;
        onDisabled();
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void enable(
            RendererConfiguration configuration,
            Format[] formats,
            SampleStream stream,
            long positionUs,
            boolean joining,
            boolean mayRenderStartOfStream,
            long startPositionUs,
            long offsetUs)
            throws ExoPlaybackException {
        // The state is set before onEnabled runs, so a hook that throws still leaves the renderer
        // in the enabled state.
        Assertions.checkState(state == STATE_DISABLED);
        this.configuration = configuration;
        state = STATE_ENABLED;
        onEnabled(joining);
        // formats and startPositionUs only pass through; replaceStream keeps just the stream and
        // the offset.
        replaceStream(formats, stream, startPositionUs, offsetUs);
        onPositionReset(positionUs, joining);
    }

    @Override
    public final void setCurrentStreamFinal() {
        streamIsFinal = true;
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return streamIsFinal;
    }

    @Override
    @Nullable
    public final SampleStream getStream() {
        return stream;
    }

    @Override
    public final void reset() {
        // Allowed only while disabled and changes no field; all work is left to onReset.
        Assertions.checkState(state == STATE_DISABLED);
        onReset();
    }

    @Override
    public final void start() throws ExoPlaybackException {
        Assertions.checkState(state == STATE_ENABLED);
        state = STATE_STARTED;
        onStarted();
    }

    @Override
    public final void stop() {
        Assertions.checkState(state == STATE_STARTED);
        state = STATE_ENABLED;
        onStopped();
    }

    @Override
    public final void resetPosition(long positionUs) throws ExoPlaybackException {
        // Clearing the flag first lets the stream be replaced again after a seek; joining is
        // always false here, and no state check is made.
        streamIsFinal = false;
        onPositionReset(positionUs, /* joining= */ false);
    }

    @Override
    public final void replaceStream(
            Format[] formats, SampleStream stream, long startPositionUs, long offsetUs)
            throws ExoPlaybackException {
        // Fails once setCurrentStreamFinal has run, until resetPosition or disable clears the
        // flag.
        Assertions.checkState(!streamIsFinal);
        this.stream = stream;
        onStreamChanged(offsetUs);
    }

    public void onStarted() throws ExoPlaybackException {}

    public void onStopped() {}

    @Override
    public boolean isEnded() {
        return true;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        // Always true, so the player never waits for this renderer to read more samples.
        return true;
    }

    @Override
    public final int getTrackType() {
        return 6;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void handleMessage(int what, @Nullable Object object) throws ExoPlaybackException {}

    @Override
    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) throws ExoPlaybackException {
        // Defers to the Renderer interface's default behaviour.
        Renderer.super.setPlaybackSpeed(currentPlaybackSpeed, targetPlaybackSpeed);
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {}

    @Override
    public final RendererCapabilities getCapabilities() {
        // The class implements both interfaces, so it acts as its own capabilities object.
        return this;
    }

    public void onDisabled() {}

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return 0;
    }

    @Override
    public long getReadingPositionUs() {
        // Long.MIN_VALUE is the library's end-of-source marker, matching hasReadStreamToEnd.
        return Long.MIN_VALUE;
    }

    @Override
    @Nullable
    public MediaClock getMediaClock() {
        // With no media clock, this renderer never supplies the playback position.
        return null;
    }

    public void onEnabled(boolean joining) throws ExoPlaybackException {}

    public void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {}

    public void onStreamChanged(long offsetUs) throws ExoPlaybackException {}

    public void onReset() {}
}
