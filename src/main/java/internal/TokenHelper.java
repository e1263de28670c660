package internal;

/** The token used while the host has set none: no token. */
public final class TokenHelper {
    private TokenHelper() {
    }

    public static String getDefaultToken() {
        return "";
    }
}
