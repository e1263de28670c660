package util;

/** What an {@link ItemLoader} loaded for one item (for {@link ItemLoader#TYPE_ONLINE_DEVICES} a List of IPs). */
public class LoadResult {

    public final Object data;

    public LoadResult(Object data) {
        this.data = data;
    }
}
