package internal;

/** The answer to a request to the video server, told on the main thread. */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(Throwable t, boolean fromCache);
}
