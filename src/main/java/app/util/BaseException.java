package app.util;

/**
 * An error with a code, thrown with the exception that caused it.
 */
public class BaseException extends Exception {

    public final int code;

    public BaseException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
