package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent (the SDK is not in the registry). Push is an outside
 * service and is not rebuilt: the agent connects to nothing.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The SDK reports the app's start to its server; there is none here. */
    public void onAppStart() {
    }
}
