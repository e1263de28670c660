/*
 * Holds shared constants for time spans, byte sizes, type codes and request codes, plus strings
 * worked out once when the class is first initialized. Static fields initialize in declaration
 * order. PACKAGE_NAME is therefore set before the directory strings that append to it, and those
 * are set before PACKAGE_CHANGE_ACTION copies CACHE_DIR. The one mutable field, currentMode, is
 * state shared by all callers.
 */
package app.util;

import com.app.booster.app.BoostApplication;

public class AppConfig {

    /**
     * The trailing L makes the product a long, equal to 3,600,000, the same value as
     * ONE_HOUR_MILLIS below.
     */
    public static final long HOUR_MILLIS = 60 * 60 * 1000L;

    public static final int MODE_NONE = 0;

    public static final float LOAD_FACTOR = 0.80110615F;

    public static final byte TYPE_FIRST = 0x01;
    public static final byte TYPE_SECOND = 0x02;

    public static final int REQUEST_CODE = 105;

    public final static boolean ENABLED = true;

    public static final long ONE_MEGABYTE = 1024L * 1024;
    /**
     * ONE_MEGABYTE is a long, so each size here is computed in long; 50 * 1,048,576 gives
     * 52,428,800.
     */
    public static final long SIZE_50_MB = 50 * ONE_MEGABYTE;
    public static final long SIZE_100_MB = 100 * ONE_MEGABYTE;
    public static final long SIZE_150_MB = 150 * ONE_MEGABYTE;
    public static final long SIZE_200_MB = 200 * ONE_MEGABYTE;
    public static final long SIZE_300_MB = 300 * ONE_MEGABYTE;
    public static final long ONE_GIGABYTE = 1024L * ONE_MEGABYTE;
    /**
     * 5 * 1,073,741,824 = 5,368,709,120, beyond int range, which is why the long base matters
     * here.
     */
    public static final long SIZE_5_GB = 5 * ONE_GIGABYTE;

    public static final String LABEL_R = null;
    public static final String DEFAULT_TEXT = null;

    /**
     * These are int; the largest, 15 * 60 * 1000 = 900,000, fits easily.
     */
    public static final int FIVE_MINUTES_MILLIS = 5 * 60 * 1000;
    public static final int TEN_MINUTES_MILLIS = 10 * 60 * 1000;
    public static final int FIFTEEN_MINUTES_MILLIS = 15 * 60 * 1000;

    public static final int INVALID_ID = -1;

    public static final int NONE_VALUE = 0;

    public static final long SECOND_MILLIS = 1000L;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long ONE_HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;
    public static final long TEN_MINUTES_ALT_MILLIS = 10 * MINUTE_MILLIS;
    public static final long HALF_HOUR_MILLIS = 30 * MINUTE_MILLIS;

    public static final String LABEL_D = StringLookup.decode("");
    public static final String LABEL_E = StringLookup.decode("");
    public static final String LABEL_G = StringLookup.decode("");
    public static final String LABEL_J = StringLookup.decode("");
    public static final String LABEL_K = StringLookup.decode("");
    public static final String LABEL_N = StringLookup.decode("");
    public static final String LABEL_O = StringLookup.decode("");
    public static final String LABEL_Y = StringLookup.decode("");
    public static final String LABEL_Z = StringLookup.decode("");
    public static final String LABEL_G_UPPER = StringLookup.decode("");

    /**
     * This runs during class initialization, so the first use of a field that isn't a compile-time
     * constant calls BoostApplication.getInstance(), which must yield an instance by then.
     */
    public static final String PACKAGE_NAME = BoostApplication.getInstance().getPackageName();
    public static final String PACKAGE_ROOT = PACKAGE_NAME;
    /**
     * Each directory string is the package name with a decoded suffix appended.
     */
    public static final String CACHE_DIR = PACKAGE_ROOT + StringLookup.decode("");
    public static final String FILES_DIR = PACKAGE_ROOT + StringLookup.decode("");
    public static final String TEMP_DIR = PACKAGE_ROOT + StringLookup.decode("");
    // the action CommonJobService checks (under the name CACHE_DIR) before it hands a package change on
    public static final String PACKAGE_CHANGE_ACTION = CACHE_DIR;

    /**
     * Starts at TYPE_FIRST widened from byte to int, so 1; it is not final and holds one value for
     * the whole process.
     */
    public static int currentMode = TYPE_FIRST;

    public AppConfig() {
    }
}
