/*
 * Holds one global switch, false until code sets it.
 */
package app.util;

/**
 * <p>运行环境标志：useAlternate 时配置管道用另一组名字</p>
 */
public final class EnvFlags {

    public static boolean useAlternate;

    private EnvFlags() {
    }
}
