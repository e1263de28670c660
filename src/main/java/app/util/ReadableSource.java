/*
 * Okio-style source that reads up to byteCount bytes into a Buffer, exposes its Timeout and can be
 * closed.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface ReadableSource extends Closeable {

    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override void close() throws IOException;
}
