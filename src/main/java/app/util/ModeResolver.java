package app.util;

/**
 * <p>广告下发的出价（ecpm）：非数字时为 0</p>
 */
public final class ModeResolver {

    private ModeResolver() {
    }

    public static int resolve(String ecpm) {
        try {
            return Integer.parseInt(ecpm.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
