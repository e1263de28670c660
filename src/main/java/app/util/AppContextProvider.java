package app.util;

import android.content.Context;

import com.app.booster.app.BoostApplication;

/** The application context for helpers that have no context of their own. */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context get() {
        return BoostApplication.getInstance();
    }
}
