package util;

/** An item an {@link ItemLoader} loads; its type says what to load. */
public class DataItem {

    public final int type;

    public DataItem(int type) {
        this.type = type;
    }
}
