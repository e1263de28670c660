/*
 * Runs one GET to the test client's URL on the calling thread and reads the body in 16 KB chunks.
 * After each chunk it reports the byte count and the fraction done to onBytes, and stops when that
 * returns false. A non-2xx status fails with an IOException.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Download speed: reads the speed-test server's answer to a GET. */
public class DownloadTest extends TransferTest {

    public DownloadTest(TestClientFactory.TestClient client) {
        super(client);
    }

    @Override
    void transfer() throws IOException {
        // The call is stored in the inherited call field.
        call = client.http.newCall(new Request.Builder().url(client.url).build());
        // try-with-resources closes the response even when reading stops early or throws.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // An unknown length is not positive, so the progress reported stays 0.
            long length = body.contentLength();
            InputStream in = body.byteStream();
            byte[] buffer = new byte[16 * 1024];
            long read = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                read += n;
                // For example, 4 MB read of 8 MB reports 0.5. A false result stops reading.
                if (!onBytes(n, length > 0 ? (float) read / length : 0f)) {
                    break;
                }
            }
        }
    }
}
