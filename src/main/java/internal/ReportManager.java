/* Stand-in for the outside short-video SDK (the SDK can't be had): its requests and play reports. There is no video server here: each request fails on the main thread. */
package internal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public final class ReportManager {
    private ReportManager() {
    }

    public static void reportPlayRecords() {
    }

    public static <T> void execute(Object request, ResponseCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new IOException("no video server"), false));
    }
}
