/*
 * Treats a null list the same as an empty one, so callers need no separate null check.
 */
package app.util;

import java.util.List;

/** List checks. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
