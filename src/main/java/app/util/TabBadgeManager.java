package app.util;

/**
 * The red dot of the main screen's bottom bar: it sits on the news tab until the user first opens
 * that tab in this run of the app.
 */
public final class TabBadgeManager {

    public static final int TAB_RED_DOT_INDEX = 1;

    private static int tabCount;
    private static boolean seen;

    private TabBadgeManager() {
    }

    public static synchronized void setTabCount(int count) {
        tabCount = count;
    }

    /** 1 the first time it is asked while the bar has the badge tab, 0 afterwards. */
    public static synchronized int getRedDotCount() {
        if (tabCount <= TAB_RED_DOT_INDEX || seen) {
            return 0;
        }
        seen = true;
        return 1;
    }
}
