/*
 * Turns a run of modified UTF-8 bytes into a String, taking one, two or three bytes per char. It
 * writes into a buffer the caller supplies. A malformed sequence throws UTFDataFormatException,
 * and the reported position counts from offset.
 */
package app.util;

import java.io.UTFDataFormatException;

/**
 * Decodes "modified UTF-8", the encoding of {@link java.io.DataInput#readUTF()}.
 */
public final class Utf8Decoder {

    private Utf8Decoder() {
    }

    /**
     * Decodes {@code utfSize} bytes of {@code in} from {@code offset} into {@code out}, which must
     * hold at least that many chars.
     */
    public static String decode(byte[] in, char[] out, int offset, int utfSize) throws UTFDataFormatException {
        // count counts bytes read from offset, and s counts chars written. s never passes count,
        // so an out of utfSize chars is enough.
        int count = 0;
        int s = 0;
        while (count < utfSize) {
            int a = in[offset + count++] & 0xff;
            if (a < 0x80) {
                out[s++] = (char) a;
            } else if ((a & 0xe0) == 0xc0) {
                // A two-byte lead in the last position has no second byte, so this stops before
                // reading past utfSize.
                if (count >= utfSize) {
                    throw new UTFDataFormatException("bad second byte at " + count);
                }
                // b is not masked with 0xff, so it is negative for bytes of 0x80 and above. The
                // 0xc0 and 0x3f masks read only the low bits, so the sign does no harm.
                int b = in[offset + count++];
                if ((b & 0xc0) != 0x80) {
                    throw new UTFDataFormatException("bad second byte at " + (count - 1));
                }
                // Example: bytes 0xC3 0xA9 give (0x03 << 6) | 0x29, which is 0xE9.
                out[s++] = (char) (((a & 0x1f) << 6) | (b & 0x3f));
            } else if ((a & 0xf0) == 0xe0) {
                if (count + 1 >= utfSize) {
                    throw new UTFDataFormatException("bad third byte at " + (count + 1));
                }
                int b = in[offset + count++];
                int c = in[offset + count++];
                if (((b & 0xc0) != 0x80) || ((c & 0xc0) != 0x80)) {
                    throw new UTFDataFormatException("bad second or third byte at " + (count - 2));
                }
                out[s++] = (char) (((a & 0x0f) << 12) | ((b & 0x3f) << 6) | (c & 0x3f));
            } else {
                // This rejects continuation bytes (0x80 to 0xBF) appearing as a lead, and rejects
                // 0xF0 to 0xFF, since modified UTF-8 has no four-byte form.
                throw new UTFDataFormatException("bad byte at " + (count - 1));
            }
        }
        return new String(out, 0, s);
    }
}
