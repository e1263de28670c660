package app.util;

/**
 * Access to the app's hidden strings. The strings of this build are all empty, and each call hands
 * back the text it is given: nothing is decoded.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String a(String text) {
        return text;
    }

    public static String lookup(String text) {
        return text;
    }
}
