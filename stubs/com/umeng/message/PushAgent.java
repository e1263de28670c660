package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent (the SDK is not in the registry). Push is an outside
 * service and is not rebuilt: the agent connects to nothing; it only remembers that the app was started.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean started;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Marks the app as started; the SDK would report this to its server. */
    public void onAppStart() {
        started = true;
    }
}
