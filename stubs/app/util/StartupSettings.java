package app.util;

/** Stand-in for the android-startup library's config cache: holds the statistics switch of the run. */
public final class StartupSettings {

    public static final StartupSettings instance = new StartupSettings();

    private final Holder holder = new Holder();

    private StartupSettings() {
    }

    public Holder getHolder() {
        return holder;
    }

    public static final class Holder {
        private volatile StartupSetting setting;

        public StartupSetting getSetting() {
            return setting;
        }

        public void setSetting(StartupSetting setting) {
            this.setting = setting;
        }
    }
}
