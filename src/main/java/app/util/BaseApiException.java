/*
 * Exception carrying a cause and an integer code, both passed unchanged to BaseException.
 */
package app.util;

public class BaseApiException extends BaseException{
    public BaseApiException(Throwable cause, int code) {
        super(cause, code);
    }
}
