/*
 * Caches identity strings for the running app: the process name, found by matching this process's
 * pid against the running processes, and the package name and its hash, with short prefixes cut
 * from the hashes. Each getter fills its static field on first success and returns the cached
 * value afterwards; nothing resets them. Two small file helpers sit alongside: closing a stream
 * while ignoring its IOException, and making sure a path is a directory.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class AppInfoUtil {
    /**
     * Read once from AppContextProvider when the class initializes. Because it is public and
     * non-final it can be assigned later; the getters return null without caching while it is
     * null, so a call made after it is set still works.
     */
    public static Context appContext = AppContextProvider.get();
    /**
     * Lazy caches; null means "not yet resolved". Once filled they are never cleared.
     */
    private static String processName = null;
    private static String processPrefix = null;
    private static String packageName = null;
    private static String packagePrefix = null;
    private static String packageHash = null;

    public static String getProcessName() {
        if (processName != null) {
            return processName;
        }
        if (appContext == null) {
            return null;
        }
        if (processName == null) {
            // Scans the running processes for this pid and caches the name only on a match; with
            // no match the method returns null and the next call scans again.
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == myPid) {
                    String name = runningAppProcessInfo.processName;
                    processName = name;
                    return name;
                }
            }
            return null;
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException unused) {
        }
    }

    public static void ensureDirectory(String path) {
        File file = new File(path);
        // A plain file at the path is deleted first so mkdirs can create a directory in its place.
        // The booleans from delete and mkdirs are ignored, so a failure is not reported to the
        // caller.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getProcessPrefix() {
        if (processPrefix == null) {
            // Takes the first four characters of the hashed process name, for example "a1b2" from
            // "a1b2c3…"; a hash shorter than four characters makes substring throw.
            processPrefix = HashUtil.hash(getProcessName()).substring(0, 4);
        }
        return processPrefix;
    }

    public static String getPackageName() {
        if (packageName != null) {
            return packageName;
        }
        if (appContext == null) {
            return null;
        }
        String name = appContext.getPackageName();
        packageName = name;
        return name;
    }

    public static String getPackagePrefix() {
        if (packagePrefix == null) {
            // Built from getPackageHash, so the full hash is computed and cached on the way.
            packagePrefix = getPackageHash().substring(0, 4);
        }
        return packagePrefix;
    }

    public static String getPackageHash() {
        if (packageHash == null) {
            packageHash = HashUtil.hash(getPackageName());
        }
        return packageHash;
    }

    public static String getNotifyName() {
        return "notify";
    }
}
