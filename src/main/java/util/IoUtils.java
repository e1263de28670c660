package util;

import java.io.Closeable;
import java.io.IOException;

/** Closing streams when a failure to close changes nothing. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
