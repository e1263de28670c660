package util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Makes the HTTP client of the download and upload tests, aimed at the speed-test server. */
public final class TestClientFactory {

    /** Address of the speed-test server (download by GET, upload by POST): the first commit does not hold it. */
    private static String serverUrl = "";

    private TestClientFactory() {
    }

    /** Points the tests at another server. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static TestClient create() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        return new TestClient(client, serverUrl);
    }

    public static final class TestClient {
        final OkHttpClient http;
        final String url;

        TestClient(OkHttpClient http, String url) {
            this.http = http;
            this.url = url;
        }
    }
}
