package app.util;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/** An installed or running app as the boost, cooler, battery, app-manager and locker lists show it. */
public class AppInfo {
    public String packageName;
    public String label;
    public String name;
    public Drawable icon;
    public ApplicationInfo applicationInfo;
    public int pid;
    public int uid;
    /** Memory of the running app in KB. */
    public int size;
    /** Bytes the app takes on storage (code, data and cache). */
    public long storageSize;
    public long installTime;
    public boolean isSystemApp;
    public boolean isLocked;
    public boolean isSuggested;
}
