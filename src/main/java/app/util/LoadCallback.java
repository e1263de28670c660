package app.util;

import java.util.List;

/** Told how loading the albums of the media store goes. */
public interface LoadCallback {
    void onProgress(int index, int count, String path);

    void onAlbumsLoaded(List<Album> albums);

    void onTotalSize(long totalSize);

    void onEmpty();
}
