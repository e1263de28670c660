package app.util;

/** How an image load ended. */
public enum LoadStatus {
    OK, FAILED
}
