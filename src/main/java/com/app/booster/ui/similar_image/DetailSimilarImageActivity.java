package com.app.booster.ui.similar_image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The image preview's link to the screens it opens from: they register here for the updates it
 * broadcasts (check state, preview result). Only this link is in the first commit; the preview page is not.
 */
public final class DetailSimilarImageActivity {

    private DetailSimilarImageActivity() {
    }

    public static void addCallback(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
