/* Stand-in for the outside short-video SDK's token source (the SDK can't be had): no server token here. */
package internal;

public final class TokenHelper {
    private TokenHelper() {
    }

    public static String getDefaultToken() {
        return "";
    }
}
