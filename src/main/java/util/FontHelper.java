package util;

import android.graphics.Typeface;

/** The typeface of the app's titles in the given style (Typeface.NORMAL, BOLD, ...). */
public final class FontHelper {

    private FontHelper() {
    }

    public static Typeface getTypeface(int style) {
        return Typeface.create(Typeface.SANS_SERIF, style);
    }
}
