package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Opens a screen from any context, also from a service or receiver in the background. */
public final class LockScreenLauncher {

    private static final LockScreenLauncher instance = new LockScreenLauncher();

    private LockScreenLauncher() {
    }

    public static LockScreenLauncher getInstance() {
        return instance;
    }

    public void launch(Context context, Class<?> cls, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(context, cls);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // a start from the background may be refused: go through a pending intent
            try {
                PendingIntent.getActivity(context, cls.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }
}
