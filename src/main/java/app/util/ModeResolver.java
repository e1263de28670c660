/*
 * Turns a bid text into an int and the app's first locale into a language mode number.
 */
package app.util;

import android.content.Context;

import java.util.Locale;

/**
 * <p>广告下发的出价（ecpm）：非数字时为 0</p>
 * <p>规则库的语言模式（标签的 langType）：1 为默认的简体中文，2 为繁体中文，其余语言为 0</p>
 */
public final class ModeResolver {

    private ModeResolver() {
    }

    /**
     * Trims spaces before parsing; a null, decimal or out-of-range text gives 0, e.g. " 12 " gives
     * 12 and "1.5" gives 0.
     */
    public static int resolve(String ecpm) {
        try {
            return Integer.parseInt(ecpm.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int resolve(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (!"zh".equals(locale.getLanguage())) {
            return 0;
        }
        String region = locale.getCountry();
        // Traditional when the script is Hant or the region is TW, HK or MO, e.g. zh-Hant gives 2,
        // zh-CN gives 1, and en-US already returned 0.
        boolean traditional = "Hant".equals(locale.getScript())
                || "TW".equals(region) || "HK".equals(region) || "MO".equals(region);
        return traditional ? 2 : 1;
    }
}
