package util;

import java.util.List;

/** Progress of a download or upload test, on the main thread; rates are in bits per second. */
public interface TransferCallback {
    void onProgress(float percent, long bitsPerSecond);

    /** The whole transfer's rate and the rate of each sampling interval. */
    void onFinished(long bitsPerSecond, List<Long> samples);

    void onError(Exception e);
}
