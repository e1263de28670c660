package app.util;

/**
 * <p>广告的全局开关</p>
 */
public final class AdFlags {

    /** 关闭“先判断已缓存再加载”的分步加载 */
    public static boolean splitDisabled;

    /** 允许向广告 SDK 取平台 id */
    public static boolean enabled;

    private AdFlags() {
    }
}
