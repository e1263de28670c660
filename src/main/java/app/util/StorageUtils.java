package app.util;

import android.os.Environment;

/** State of the shared (external) storage. */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
