/*
 * ByteArrayOutputStream whose backing array is borrowed from a Volley ByteArrayPool and handed
 * back to it when the stream grows, closes or is finalized.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.android.volley.toolbox.ByteArrayPool;

public class PooledByteStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PooledByteStream(ByteArrayPool pool, int initBufferSize) {
        this.pool = pool;
        // The initial buffer is at least 256 bytes, whatever size is requested.
        this.buf = pool.getBuf(Math.max(initBufferSize, 256));
    }

    private void ensureCapacity(int addition) {
        if(count + addition <= buf.length) return;
        // Growth asks for twice the needed size: with 300 bytes held and 100 more written, an
        // 800-byte buffer is requested, the 300 bytes are copied over, and the old array is
        // returned.
        byte[] more = pool.getBuf((count + addition) * 2);
        System.arraycopy(buf, 0, more, 0, count);
        pool.returnBuf(buf);
        this.buf = more;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Capacity is secured first, so the superclass write never has to reallocate outside the
        // pool.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
