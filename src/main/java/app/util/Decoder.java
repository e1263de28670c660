package app.util;

/** Turns stored bytes back into a value. */
public interface Decoder<T> {
    T decode(byte[] data);
}
