package app.util;

/** A key-value store whose values are written through an {@link Encoder} and read through a {@link Decoder}. */
public abstract class BasePreferences {

    /** Marks a removed value in the caches until the removal is written. */
    public static final Object REMOVED = new Object();

    public abstract boolean contains(String key);

    public abstract <T> T get(String key, T defValue, Decoder<?> decoder);

    public abstract <T> boolean put(String key, T value, Encoder<?> encoder);

    public abstract void flush();
}
