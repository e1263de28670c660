/*
 * On Android P and later, prepares WebView for use from several processes of the app. A secondary
 * process gets its own WebView data-directory suffix. Each process then builds candidate paths to
 * a WebView data file, takes the first that exists and tries to lock it, deleting and recreating
 * the file when no lock can be taken. Failures are printed and swallowed, and the task runs off
 * the main thread without blocking it.
 */
package com.app.booster.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import app.util.MiuiUtils;
import org.jetbrains.annotations.NotNull;
import util.ProcessNameUtil;
import util.StartupInitializer;
import app.util.StringDecoder;

/**
 * 解决WebView多进程启动支持问题
 */
public class WebViewInitStartup extends StartupInitializer<String> {

    /**
     * Creates the file only when result is true, that is, after a delete succeeded. The
     * createNewFile return value is ignored.
     */
    private static void createFile(File file, boolean result) {
        try {
            if (result && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only reached after create's SDK check; the annotation only informs lint.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockOrRecreateFile(File file) {
        try {
            // tryLock returns null when another program holds an overlapping lock. A lock that is
            // obtained is released at once, since this only probes the file.
            FileLock fileLock = new RandomAccessFile(file, StringDecoder.decode(""))
                    .getChannel().tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                // try to lock, but failed
                createFile(file, file.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // something may be wrong when locking
            createFile(file, file.exists() ? file.delete() : false);
        }
    }


    @Nullable
    @Override
    public String create(@NotNull Context context) {
        // setDataDirectorySuffix exists only from API 28, so older versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        try {
            // HashSet iteration does not follow insertion order, so which existing path is handled
            // first is not fixed.
            Set<String> paths = new HashSet<>();
            final String dataDir = context.getDataDir().getAbsolutePath();
            String DIR1 = StringDecoder.decode("");
            String DIR2 = StringDecoder.decode("");
            String WEB_DIR = StringDecoder.decode("");
            String processName = ProcessNameUtil.getProcessName(context);
            // The main process keeps the default data directory and sets no suffix, but still
            // checks both the plain and the suffixed paths.
            if (TextUtils.equals(context.getPackageName(), processName)) {
                String SUFFIX = StringDecoder.decode("") + processName;
                paths.add(dataDir + DIR1 + WEB_DIR);
                paths.add(dataDir + DIR1 + SUFFIX + WEB_DIR);
                // MIUI devices get a second base directory checked alongside the first.
                if (MiuiUtils.isMiui()) {
                    paths.add(dataDir + DIR2 + WEB_DIR);
                    paths.add(dataDir + DIR2 + SUFFIX + WEB_DIR);
                }
            } else {
                // An empty process name falls back to the package name so the suffix is never
                // empty. The suffix must be set before WebView is first used in the process, or
                // the call throws IllegalStateException.
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                WebView.setDataDirectorySuffix(processName);
                String SUFFIX = StringDecoder.decode("") + processName;
                paths.add(dataDir + DIR1 + SUFFIX + WEB_DIR);
                if (MiuiUtils.isMiui()) {
                    paths.add(dataDir + DIR2 + SUFFIX + WEB_DIR);
                }
            }
            // 只处理第一个存在的文件
            for (String path : paths) {
                File f = new File(path);
                if (f.exists()) {
                    tryLockOrRecreateFile(f);
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }
}
