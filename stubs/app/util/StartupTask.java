package app.util;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the android-startup library's start-up task interface (the library is not on Maven
 * Central): a task made by {@link #create}, after the tasks it depends on, on the thread it asks for.
 */
public interface StartupTask<T> {

    T create(Context context);

    boolean callCreateOnMainThread();

    boolean waitOnMainThread();

    /** The task classes that must have run before this one; null or empty for none. */
    List<Class<? extends StartupTask<?>>> dependencies();

    /** Blocks until each dependency has run. */
    void toWait();

    /** One dependency has run. */
    void toNotify();
}
