package app.util;

/**
 * Access to the app's hidden strings (second name of {@link StringDecoder}). Each call hands back
 * the text it is given: nothing is decoded.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String get(String text) {
        return text;
    }

    public static String lookup(String text) {
        return text;
    }
}
