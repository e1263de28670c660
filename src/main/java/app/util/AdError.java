/*
 * Carries a failure reason; toString gives the message, or "null" when it is null.
 */
package app.util;

/**
 * <p>广告加载/展示失败的原因</p>
 */
public class AdError {

    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return String.valueOf(message);
    }
}
