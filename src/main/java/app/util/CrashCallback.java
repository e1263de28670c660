package app.util;

/** Handles a crash after the reporters were told, when it accepts the exception. */
public interface CrashCallback {
    boolean accepts(Throwable ex);

    void dispose(long time, Thread thread, Throwable ex);
}
