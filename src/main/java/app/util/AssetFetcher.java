package app.util;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * 从assets资源目录获取的实现
 *
 * @param <T> The type of data to decode from the asset manager.
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {
    private static final String TAG = "AssetPathFetcher";
    private final String assetPath;
    private final AssetManager assetManager;
    private T cachedData;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        T result;
        try {
            result = openData(assetManager, assetPath);
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
            return;
        }
        cachedData = result;
        callback.onDataReady(result);
    }

    @Override
    public void cleanup() {
        if (cachedData == null) {
            return;
        }
        try {
            closeData(cachedData);
        } catch (IOException e) {
            // Ignored
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * Open the specific resource for {@link AssetManager} and the asset path.
     *
     * @param assetManager The {@link AssetManager} to open the asset with.
     * @param path         The a path to the asset.
     */
    public abstract T openData(AssetManager assetManager, String path) throws IOException;

    /**
     * Close the resource holded by the given data.
     * @param data The data holded the resource to close.
     */
    public abstract void closeData(T data) throws IOException;
}
