/*
 * Maps a string to a small integer code by first normalizing it through FileExtensions and then
 * testing it against decoded prefixes and exact values in a fixed order.
 */
package app.util;

import android.text.TextUtils;

public final class SourceClassifier {

    private SourceClassifier() {}

    /**
     * Returns a type code for the given value, or 0 if the normalized value is empty or
     * matches nothing.
     */
    public static int getTypeCode(String value) {
        // Every comparison below uses the normalized form, never the raw input.
        String normalized = translate(value);

        if (TextUtils.isEmpty(normalized)) {
            return 0;
        }

        // Inside this prefix branch only exact matches count, and an unmatched value returns 0
        // without trying the later prefix tests.
        if (normalized.startsWith(StringDecoder.decode(""))) {
            if (StringDecoder.decode("").equals(normalized)) {
                return 5;
            }
            if (StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)
                    || StringDecoder.decode("").equals(normalized)) {
                return 4;
            }
            if (StringDecoder.decode("").equals(normalized)) {
                return 2;
            }
            return 0;
        }

        // The remaining prefix tests run in order and the first match wins, so a value matching
        // several prefixes gets the earliest one's code.
        if (normalized.startsWith(StringDecoder.decode(""))) {
            return 1;
        }
        if (normalized.startsWith(StringDecoder.decode(""))) {
            return 3;
        }
        if (normalized.startsWith(StringDecoder.decode(""))) {
            return 2;
        }
        if (normalized.startsWith(StringDecoder.decode(""))) {
            return 4;
        }

        return 0;
    }

    /**
     * Normalization is delegated to the FileExtensions singleton.
     */
    public static String translate(String value) {
        return FileExtensions.getInstance().normalize(value);
    }
}
