/*
 * Immutable holder of five crash-report settings, set once through the constructor and read back
 * through getters, with a shared DEFAULT instance built when the class loads.
 */
package app.util;

public class CrashReportConfig {

    /**
     * Arguments follow the constructor's order (level, limit, interval, tag, count), not the field
     * order, so here level is 1, limit 9, interval 3 and count 3.
     */
    public static final CrashReportConfig DEFAULT =
            new CrashReportConfig(1, 9, 3
                    , TypeFactory.buildTag("sys", 1, "crash"), 3);

    private final int level;
    private final int count;
    private final int limit;
    private final String tag;
    private final int interval;

    public CrashReportConfig(int level, int limit, int interval, String tag, int count) {
        this.level = level;
        this.limit = limit;
        this.interval = interval;
        this.tag = tag;
        this.count = count;
    }

    public int getInterval() {
        return interval;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

}
