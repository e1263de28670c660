package app.util;

/** Where the app-lock screen stands: not shown, being opened, or on screen. */
public enum LockState {
    HIDDEN,
    SHOWING,
    SHOWN
}
