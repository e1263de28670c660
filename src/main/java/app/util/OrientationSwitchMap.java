package app.util;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 1})
public final class OrientationSwitchMap {
    public static final int[] $SwitchMap$zywf$Orientation = new int[Orientation.values().length];

    static {
        $SwitchMap$zywf$Orientation[Orientation.TOP_DOWN.ordinal()] = 1;
        $SwitchMap$zywf$Orientation[Orientation.BOTTOM_UP.ordinal()] = 2;
    }
}
