/*
 * Keeps a running points total under the "score" key of the "score" preference file, through one
 * shared instance.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/** The points the user earns by optimizing the phone. */
public final class ScoreManager {

    private static final ScoreManager INSTANCE = new ScoreManager();

    private ScoreManager() {
    }

    public static ScoreManager getInstance() {
        return INSTANCE;
    }

    public void add(int points) {
        SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences("score", Context.MODE_PRIVATE);
        // Reads the stored total, 0 if none, adds points and saves it with apply; a stored 30
        // followed by add(5) leaves 35.
        prefs.edit().putInt("score", prefs.getInt("score", 0) + points).apply();
    }
}
