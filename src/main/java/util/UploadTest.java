/*
 * Measures upload speed by POSTing 4 MiB of zero bytes in 64 KiB chunks. Each chunk is flushed and
 * counted through onBytes. When onBytes says to stop, the write is aborted and the resulting error
 * is swallowed, so the base class reports the rate of what was sent.
 */
package util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/** Upload speed: sends a block of data to the speed-test server by POST. */
public class UploadTest extends TransferTest {

    /**
     * 4 MiB in 64 KiB chunks makes 64 writes.
     */
    static final int UPLOAD_SIZE = 4 * 1024 * 1024;
    private static final int CHUNK = 64 * 1024;
    private boolean stopped;

    public UploadTest(TestClientFactory.TestClient client) {
        super(client);
    }

    @Override
    void transfer() throws IOException {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return UPLOAD_SIZE;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A new array is all zeros; the same buffer is sent each time.
                byte[] chunk = new byte[CHUNK];
                for (int sent = 0; sent < UPLOAD_SIZE; sent += CHUNK) {
                    sink.write(chunk);
                    // Flushing before counting pushes the chunk out rather than leaving it in the
                    // buffer.
                    sink.flush();
                    // The value passed is a fraction: 1/64 after the first chunk and 1.0 after the
                    // last.
                    if (!onBytes(CHUNK, (float) (sent + CHUNK) / UPLOAD_SIZE)) {
                        // time is up (or cancelled): what was sent gives the rate
                        stopped = true;
                        throw new IOException("stopped");
                    }
                }
            }
        };
        // Stored in the shared field before execute, so cancel can abort it.
        call = client.http.newCall(new Request.Builder().url(client.url).post(body).build());
        try (Response response = call.execute()) {
            // A non-2xx reply fails the test even though all the data was sent.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
        } catch (IOException e) {
            // Only the planned stop is swallowed; any other IOException, including one caused by
            // cancel before stopped is set, goes on to the base class.
            if (!stopped) {
                throw e;
            }
        }
    }
}
