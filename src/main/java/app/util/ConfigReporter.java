package app.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Reports the remote config the app runs with. No server is reached here: it goes to the log. */
public final class ConfigReporter {

    private static ConfigReporter instance;

    private ConfigReporter() {
    }

    public static synchronized ConfigReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReporter();
        }
        return instance;
    }

    public void report(JSONObject config) {
        Log.d("ConfigReporter", String.valueOf(config));
    }
}
