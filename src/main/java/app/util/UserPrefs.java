package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/** When the user was last prompted by a lock-screen page, and when the locker last recorded a show. */
public final class UserPrefs {

    private static final UserPrefs INSTANCE = new UserPrefs();

    private UserPrefs() {
    }

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public Long getLastPromptTime() {
        return prefs().getLong("last_prompt_time", 0);
    }

    public long getLastRecordTime() {
        return prefs().getLong("last_record_time", 0);
    }
}
