package app.util;

/** Turns a stored value into bytes. */
public interface Encoder<T> {
    byte[] encode(T value);
}
