package app.util;

import android.app.ActivityManager;
import android.content.Context;

import com.app.booster.app.BoostApplication;

import java.util.List;

/** The memory boost itself: stops the chosen apps' background processes, and reads the phone's memory. */
public final class BoostRecorder {

    private BoostRecorder() {
    }

    public static void record(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
    }

    /** Available and total memory, in KB. */
    public static int[] loadMemoryRange() {
        ActivityManager am = (ActivityManager) BoostApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new int[]{(int) (info.availMem / 1024), (int) (info.totalMem / 1024)};
    }
}
