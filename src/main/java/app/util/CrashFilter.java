package app.util;

/** Decides whether an uncaught exception is handled by the crash handler. */
public interface CrashFilter {
    boolean accept(Throwable ex, Thread thread);
}
