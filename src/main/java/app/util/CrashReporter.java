package app.util;

/** Is told of each crash the handler takes, with the formatted stack trace. */
public interface CrashReporter {
    void report(CrashType type, String stackTrace, Thread thread);
}
