package app.util;

/** Stand-in for the android-startup library's task key: the task class's name. */
public final class StartupNames {

    private StartupNames() {
    }

    public static String getName(Class<?> startup) {
        return startup.getName();
    }
}
