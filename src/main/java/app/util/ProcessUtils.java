package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Debug;

import com.app.booster.app.BoostApplication;

import java.util.List;

/** Processes and memory as the activity and usage-stats managers report them. */
public final class ProcessUtils {

    private static final long FOREGROUND_WINDOW_MS = 60_000;

    private ProcessUtils() {
    }

    /** The package used last within the past minute, or null without usage access. */
    public static String getForegroundPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - FOREGROUND_WINDOW_MS, now);
        UsageStats last = null;
        if (stats != null) {
            for (UsageStats s : stats) {
                if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) {
                    last = s;
                }
            }
        }
        return last == null ? null : last.getPackageName();
    }

    /** Used and total memory of the phone, in KB. */
    public static int[] getMemoryInfo() {
        ActivityManager am = (ActivityManager) BoostApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new int[]{(int) ((info.totalMem - info.availMem) / 1024), (int) (info.totalMem / 1024)};
    }

    /** Memory (total PSS) of one process in KB; 0 when it cannot be read. */
    public static int getProcessMemory(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /** True in the app's secondary processes, where the main process's set-up is skipped. */
    public static boolean shouldSkip(Context context) {
        return !context.getPackageName().equals(Application.getProcessName());
    }
}
