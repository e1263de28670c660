/*
 * Supplies the DataInput decoding methods on top of the single abstract read, so a subclass only
 * has to deliver bytes. Multi-byte numbers are first gathered into the scratch array by fillBuffer
 * and then assembled big-endian, and the floating-point reads reinterpret the bits returned by
 * readInt or readLong. Strings are read as a two-byte unsigned length followed by that many bytes,
 * which Utf8Decoder turns into text. Every numeric read reuses the same scratch array, so reads on
 * one instance must not interleave.
 */
package app.util;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Implements all the {@code DataInput} methods except {@code read}. That is left
 * for concrete subclasses to implement.
 */
public abstract class BaseDataInput extends InputStream implements DataInput {

    /**
     * Eight bytes is enough for the widest value, a long; shorter reads use only the first two or
     * four slots.
     */
    public byte[] scratch = new byte[8];
    /**
     * Reads exactly utflen bytes, failing with EOFException if the stream ends first, and hands
     * them to Utf8Decoder with a char buffer of the same length.
     */
    private static String readModifiedUtf(int utflen, DataInput in)
                    throws IOException {
            byte[] buffer = new byte[utflen];
            in.readFully(buffer, 0, utflen);
            return Utf8Decoder.decode(buffer, new char[utflen], 0, utflen);
    }

    /**
     * The length prefix is unsigned, so a string may take up to 65535 encoded bytes.
     */
    public static final String readLengthPrefixedString(DataInput in) throws IOException {
            int utflen = in.readUnsignedShort();
            return readModifiedUtf(utflen, in);
    }
    
    /**
     * Same decoding as readUTF, but the caller supplies the byte length instead of reading a
     * prefix.
     */
    public String readStringOfLength(int length) throws IOException {
            return readModifiedUtf(length, this);
    }
    /** Tries to fill the scratch byte array with data by reading len bytes */
    private int fillBuffer(int len) throws IOException {
        int totalCount = 0;
        // read may return fewer bytes than asked for, so this loops until len bytes are in
        // scratch; hitting end of stream returns -1 even if some bytes were already consumed.
        while (totalCount < len) {
            int count = read(scratch, totalCount, len - totalCount);

            if (count == -1)
                return count;
            else totalCount += count;
        }

        return totalCount;
    }

    @Override
    public final boolean readBoolean() throws IOException {
        int a = read();

        // Any nonzero byte counts as true, so both 1 and 255 give true.
        if (a < 0)
            throw new EOFException();
        else
            return a == 0 ? false : true;
    }

    @Override
    public final byte readByte() throws IOException {
        int a = read();

        if (a < 0)
            throw new EOFException();
        else
            return (byte) a;
    }

    @Override
    public final char readChar() throws IOException {
        if (fillBuffer(2) < 0) throw new EOFException();
        // Masking with 0xFF stops a negative byte from sign-extending; for bytes 0x12 and 0x34 the
        // result is 0x1234.
        char a = (char) ((scratch[0] & 0xFF) << 8);
        a |= (scratch[1] & 0xFF);
        return a;
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte b[]) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public final int readInt() throws IOException {
        if (fillBuffer(4) < 0) throw new EOFException();
        int a = (scratch[0] & 0XFF) << 24;
        a |= (scratch[1] & 0XFF) << 16;
        a |= (scratch[2] & 0XFF) << 8;
        a |= (scratch[3] & 0XFF);
        return a;
    }

    @Override
    @Deprecated
    public final String readLine() throws IOException {
        throw new RuntimeException("readline is not supported in " + this);
    }

    @Override
    public final long readLong() throws IOException {
        if (fillBuffer(8) < 0) throw new EOFException();
        // The L suffix on the mask keeps the shift in 64-bit arithmetic; with an int mask a shift
        // of 56 would wrap around.
        long a = (scratch[0] & 0XFFL) << 56;
        a |= (scratch[1] & 0XFFL) << 48;
        a |= (scratch[2] & 0XFFL) << 40;
        a |= (scratch[3] & 0XFFL) << 32;
        a |= (scratch[4] & 0XFFL) << 24;
        a |= (scratch[5] & 0XFFL) << 16;
        a |= (scratch[6] & 0XFFL) << 8;
        a |= (scratch[7] & 0XFFL);
        return a;
    }

    @Override
    public final short readShort() throws IOException {
        if (fillBuffer(2) < 0) throw new EOFException();
        // Casting to short keeps the sign, so bytes 0xFF 0xFE give -2.
        return (short) ((scratch[0] & 0XFF) << 8 | (scratch[1] & 0XFF));
    }

    @Override
    public final String readUTF() throws IOException {
        return readStringOfLength(readUnsignedShort());
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        int a = read();

        if (a < 0)
            throw new EOFException();
        else
            return a;
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        if (fillBuffer(2) < 0) throw new EOFException();
        // Casting to char instead gives the unsigned range, so the same bytes 0xFF 0xFE give
        // 65534.
        return (char) ((scratch[0] & 0XFF) << 8 | (scratch[1] & 0XFF));
    }

    @Override
    public final int skipBytes(int n) throws IOException {
        int count = 0;
        /*
         * skip may not skip all the bytes in one call
         */
        while (count < n) {
            // skip may move fewer bytes than requested; a return of 0 ends the loop, so the result
            // can be less than n at end of stream.
            long byteSkipped = skip(n - count);

            if (byteSkipped == 0)
                break;
            else
                count += byteSkipped;
        }
        return count;
    }

    @Override
    public final void readFully(byte buffer[], int byteOffset, int byteCount) throws IOException {
        // A zero count returns before the null and bounds checks, so a null buffer with count 0
        // does not throw.
        if (byteCount == 0) {
            return;
        }
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        // Comparing against buffer.length - byteOffset avoids the int overflow that byteOffset +
        // byteCount could hit.
        if (byteCount < 0 || byteOffset < 0 ||  byteCount > buffer.length - byteOffset) {
            throw new IndexOutOfBoundsException();
        }
        while (byteCount > 0) {
            int bytesRead = read(buffer, byteOffset, byteCount);
            if (bytesRead < 0) {
                throw new EOFException();
            }
            byteOffset += bytesRead;
            byteCount -= bytesRead;
        }
    }

}
