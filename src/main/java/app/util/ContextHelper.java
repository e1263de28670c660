package app.util;

import android.content.Context;

/** A helper that works with the app's context. */
public class ContextHelper {

    private final Context context;

    public ContextHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
