/*
 * Sends a GET through an OkHttp client and hands the outcome to an ApiCallback on the main thread.
 * A success becomes an ApiResponse holding the body, and any failure goes to onFailure. Calls are
 * created inside the package, for example by HttpClient.Service.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A GET request sent on OkHttp's threads; its answer reaches the callback on the main thread. */
public class ApiCall<T> {

    /**
     * Every callback is posted through this main-looper handler, whatever thread the result
     * arrived on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;

    ApiCall(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public void enqueue(final ApiCallback<T> callback) {
        final Request request;
        // A malformed URL makes the builder throw. It is reported through onFailure on the main
        // thread, not thrown to the caller.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onFailure(this, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(ApiCall.this, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // For a non-2xx status the body is closed and dropped, so ApiResponse.body()
                // returns null.
                if (!response.isSuccessful() && body != null) {
                    body.close();
                    body = null;
                } else if (body != null) {
                    try { // read here: the main thread may not touch the network
                        // The whole body is read into memory on OkHttp's thread, so the main
                        // thread reads it without network I/O.
                        body = ResponseBody.create(body.contentType(), body.bytes());
                    } catch (IOException e) {
                        // A failed read is reported like a network failure.
                        onFailure(call, e);
                        return;
                    }
                }
                // The body is cast to T unchecked, so callers use T as ResponseBody, as
                // HttpClient.Service does.
                ApiResponse<T> answer = new ApiResponse<>((T) body);
                MAIN.post(() -> callback.onResponse(ApiCall.this, answer));
            }
        });
    }
}
