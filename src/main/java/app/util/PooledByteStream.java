package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteStream extends ByteArrayOutputStream {

    private final BufferPool pool;

    public PooledByteStream(BufferPool pool, int initBufferSize) {
        this.pool = pool;
        this.buf = pool.acquire(Math.max(initBufferSize, 256));
    }

    private void ensureCapacity(int addition) {
        if(count + addition <= buf.length) return;
        byte[] more = pool.acquire((count + addition) * 2);
        System.arraycopy(buf, 0, more, 0, count);
        pool.release(buf);
        this.buf = more;
    }

    @Override
    public void close() throws IOException {
        pool.release(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.release(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
