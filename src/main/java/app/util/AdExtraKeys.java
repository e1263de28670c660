/*
 * Holds the string keys of extra parameters passed to AdManager.showAdWithMap.
 */
package app.util;

/**
 * <p>AdManager.showAdWithMap 附加参数的键</p>
 */
public final class AdExtraKeys {

    public static final String KEY_REPEAT = "repeat";
    public static final String KEY_CPU_DATA = "cpu_data";

    private AdExtraKeys() {
    }
}
