package com.app.booster.app;

import android.app.Application;
import android.content.Context;

/** The app's Application: the process-wide context the code reaches through {@link #getInstance()}. */
public class BoostApplication extends Application {

    private static BoostApplication instance;

    public static BoostApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }
}
