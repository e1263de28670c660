/*
 * Contract for creating track outputs, accepting a seek map and releasing the channel.
 */
package app.util;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;

public interface Channel {

    TrackOutput create(int size, int mode);

    void setListener(SeekMap listener);

    void close();
}
