package util;

/** Progress of an {@link ItemLoader}; called on the loader's thread. */
public interface ItemListener {

    void onLoadStart(int itemType);

    void onItemLoaded(int itemType, LoadResult result);

    void onLoadFailed(int itemType, LoadResult result);

    void onLoadEnd(int itemType);
}
