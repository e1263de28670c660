package app.util;

import java.util.Locale;

/** The app's language setting: no screen picks another, so it is the device's language. */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public Locale getCurrent() {
        return Locale.getDefault();
    }
}
