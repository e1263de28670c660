package app.util;

/**
 * Vertical direction, mapped by {@link OrientationSwitchMap}.
 */
public enum Orientation {
    TOP_DOWN,
    BOTTOM_UP
}
