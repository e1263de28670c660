package app.util;

import java.io.File;

/** Sizes and counts of files and folder trees, walked down to a depth limit. */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Bytes of a file, or of all files under a folder down to {@code maxDepth} levels. */
    public static long getFileSize(File file, int maxDepth) {
        return getCountAndSize(file, maxDepth)[1];
    }

    /** {file count, total bytes} of a file, or of all files under a folder down to {@code maxDepth} levels. */
    public static long[] getCountAndSize(File file, int maxDepth) {
        long[] result = new long[2];
        add(file, maxDepth, result);
        return result;
    }

    private static void add(File file, int depth, long[] result) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            result[0]++;
            result[1] += file.length();
            return;
        }
        if (depth <= 0) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child, depth - 1, result);
            }
        }
    }

    /** Whether one of the paths is an existing folder that can be read. */
    public static boolean isAnyPathAvailable(String[] paths) {
        if (paths == null) {
            return false;
        }
        for (String path : paths) {
            if (path != null) {
                File dir = new File(path);
                if (dir.isDirectory() && dir.canRead()) {
                    return true;
                }
            }
        }
        return false;
    }
}
