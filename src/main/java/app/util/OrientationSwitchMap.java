/*
 * Maps each Orientation ordinal to a case number: TOP_DOWN to 1, BOTTOM_UP to 2, any other
 * constant to 0.
 */
package app.util;

public final class OrientationSwitchMap {
    public static final int[] $SwitchMap$zywf$Orientation = new int[Orientation.values().length];

    static {
        $SwitchMap$zywf$Orientation[Orientation.TOP_DOWN.ordinal()] = 1;
        $SwitchMap$zywf$Orientation[Orientation.BOTTOM_UP.ordinal()] = 2;
    }
}
