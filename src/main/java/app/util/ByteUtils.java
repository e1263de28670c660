/*
 * Converts an int to four big-endian bytes and back.
 */
package app.util;

/** Ints as 4 big-endian bytes. */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] fromInt(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int toInt(byte[] bytes) {
        // Null input, or fewer than four bytes, gives 0.
        if (bytes == null || bytes.length < 4) {
            return 0;
        }
        // Masking with 0xff stops sign extension: the bytes 0,0,1,0x80 give 384.
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
    }
}
