package app.util;

/** Stand-in for the android-startup library's statistics switch. */
public final class StartupSetting {

    private final Boolean value;

    public StartupSetting(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
