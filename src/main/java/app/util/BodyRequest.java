package app.util;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

/**
 * Base class for requests that send a string body with a JSON content type.
 *
 */
public abstract class BodyRequest<T> extends Request<T> {

    public static final String PROTOCOL_CHARSET = "utf-8";

    private final String body;
    private final Object lock = new Object();

    /**
     * Request listener
     */
    private Response.Listener<T> listener;

    /**
     * Content type for request
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * This is equivalent to calling {@link #BodyRequest(int, String, String, Response.Listener, Response.ErrorListener)}
     * with a method of -1.
     *
     * @param url The full URL.
     * @param body content to send
     * @param listener request listener
     * @param errorListener error listener
     */
    @Deprecated
    public BodyRequest(String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(-1, url, body, listener, errorListener);
    }

    /**
     * Creates a new request.
     *
     * @param method request method
     * @param url The full URL.
     * @param body content to send
     * @param listener request listener
     * @param errorListener error listener
     */
    public BodyRequest(int method, String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public void deliverResponse(T response) {
        Response.Listener<T> temp = null;
        synchronized (lock) {
            temp = listener;
        }

        if (temp != null) {
            temp.onResponse(response);
        }

    }

    @Override
    public byte[] getBody() {
        try {
            return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    @Deprecated
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    abstract public Response<T> parseNetworkResponse(NetworkResponse response);
}
