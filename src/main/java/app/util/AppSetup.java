package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Applies the app's language to a context's resources, so texts built from them (e.g. notifications) use it. */
public final class AppSetup {
    private static Locale initial;

    private AppSetup() {
    }

    /** Remembers the language the app started with. */
    public static synchronized void init(Context context) {
        if (initial == null) {
            initial = context.getResources().getConfiguration().getLocales().get(0);
        }
    }

    public static void apply(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale != null ? locale : initial);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
