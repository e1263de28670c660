package app.util;

/** Kind of a caught crash. */
public enum CrashType {
    JAVA
}
