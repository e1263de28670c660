package app.util;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/** A running app (its processes and started services) on the boost and cooler lists. */
public class RunningAppInfo {
    public String packageName;
    public int uid;
    /** Selected to be stopped. */
    public boolean selected;
    public boolean launchable;
    /** Runs in the foreground or as a foreground service: the user sees or hears it. */
    public boolean keepAlive;
    public boolean locked;
    public boolean ownApp;

    private final List<Integer> pids = new ArrayList<>();

    public void addPid(int pid) {
        if (!pids.contains(pid)) {
            pids.add(pid);
        }
    }

    public void bindProcess(String pkg, ActivityManager.RunningAppProcessInfo proc) {
        packageName = pkg;
        uid = proc.uid;
        keepAlive = proc.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
    }

    public void bindProcessEntry(ProcessEntry entry, ActivityManager.RunningAppProcessInfo proc) {
        if (entry != null) {
            bindProcess(entry.packageName, proc);
        }
    }

    public void bindService(String pkg, ActivityManager.RunningServiceInfo svc) {
        packageName = pkg;
        uid = svc.uid;
        keepAlive = svc.foreground;
    }

    public void bindServiceEntry(ProcessEntry entry, ActivityManager.RunningServiceInfo svc) {
        if (entry != null) {
            bindService(entry.packageName, svc);
        }
    }

    /** Bound to an installed package. */
    public boolean isValid() {
        return packageName != null;
    }

    /** Selected unless the user has marked the app as protected. */
    public void loadState(AppManager manager) {
        selected = manager.getState(packageName) != AppManager.STATE_PROTECTED;
    }
}
