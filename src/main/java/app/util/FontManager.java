package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

import util.FontHelper;

/** The title typefaces of the app's text views, by font type (a Typeface style). */
public final class FontManager {

    private FontManager() {
    }

    /** The app's font covers Latin scripts only: CJK text keeps the system font. */
    public static boolean isFontEnabled(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return !("zh".equals(language) || "ja".equals(language) || "ko".equals(language));
    }

    public static Typeface getTypeface(int fontType) {
        return FontHelper.getTypeface(fontType);
    }
}
