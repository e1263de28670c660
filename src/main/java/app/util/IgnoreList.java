/*
 * Reads the ignored package names from a private preferences file through one shared instance.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The packages the user told the boost and battery screens to leave alone. */
public final class IgnoreList {

    private static IgnoreList instance;

    private final SharedPreferences prefs;

    private IgnoreList(Context context) {
        prefs = context.getSharedPreferences("ignore_list", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context, so the single instance holds no Activity; synchronized so
     * that only one instance is made.
     */
    public static synchronized IgnoreList getInstance(Context context) {
        if (instance == null) {
            instance = new IgnoreList(context.getApplicationContext());
        }
        return instance;
    }

    Set<String> getPackages() {
        // Copied so callers may change the set without touching the stored one; a missing key
        // gives an empty set.
        return new HashSet<>(prefs.getStringSet("packages", new HashSet<>()));
    }

    public boolean contains(String packageName) {
        return getPackages().contains(packageName);
    }
}
