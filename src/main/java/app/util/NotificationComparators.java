package app.util;

import java.util.Comparator;

/** Orders of the texts read from a notification. */
public final class NotificationComparators {

    /** Longest text first: the body comes before the title. */
    public static final Comparator<String> byLength = (a, b) -> Integer.compare(b.length(), a.length());

    private NotificationComparators() {
    }
}
