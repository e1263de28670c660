package util;

/** An HTTP answer: its body when the status was 2xx, else null. */
public class ApiResponse<T> {

    private final T body;

    ApiResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
