package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.booster.app.BoostApplication;

import util.ProcessNameUtil;

/** What the start-up tasks share: the app's context and whether this is the app's main process. */
public final class InitConfig {

    private InitConfig() {
    }

    public static Context getContext() {
        return BoostApplication.getInstance();
    }

    /** Start-up tasks run in the main process only. */
    public static boolean isEnabledByConfig() {
        Context context = getContext();
        return context != null
                && TextUtils.equals(context.getPackageName(), ProcessNameUtil.getProcessName(context));
    }
}
