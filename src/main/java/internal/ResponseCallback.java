/* Stand-in for the outside short-video SDK (the SDK can't be had): the answer of a request to its server. */
package internal;

public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(Throwable t, boolean fromCache);
}
