/*
 * Registers and unregisters two broadcast receivers on a Context: one for download-complete events
 * and one for app install or replace events. A single shared instance holds the receivers created
 * by register, so unregister can remove them later from the same Context.
 */
package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import iwangzha.com.novel.receiver.AppInstallReceiver;
import iwangzha.com.novel.receiver.DownloadCompleteReceiver;

/**
 *  下载完成与应用安装广播接收器的注册管理
 */
public class ReceiverRegistry {

    // 单例模式
    public static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded; the JVM runs class initialization once, so
         * every caller gets this one instance.
         */
        public static final ReceiverRegistry INSTANCE = new ReceiverRegistry();

        public static ReceiverRegistry getInstance() {
            return INSTANCE;
        }
    }

    public static ReceiverRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    // 广播接收器
    public DownloadCompleteReceiver downloadReceiver;
    public AppInstallReceiver installReceiver;

    /**
     * Each call creates new receiver objects and overwrites the fields. Any exception is passed to
     * Logger3 instead of being thrown, so a failure in the second registration leaves the first
     * one active.
     */
    public void register(Context context) {
        try {
            // 下载完成广播
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadReceiver = new DownloadCompleteReceiver();
            context.registerReceiver(downloadReceiver, downloadFilter);

            // 应用安装广播
            IntentFilter installFilter = new IntentFilter();
            installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, and an IntentFilter with actions but
            // no data scheme does not match intents that have data, so this line is needed for the
            // install receiver to fire.
            installFilter.addDataScheme("package");
            installReceiver = new AppInstallReceiver();
            context.registerReceiver(installReceiver, installFilter);
        } catch (Exception e) {
            Logger3.error(e.getMessage());
        }
    }

    public void unregister(Context context) {
        try {
            // Null checks skip receivers that register never created; if the first unregister
            // throws, the second is not attempted.
            if (downloadReceiver != null) {
                context.unregisterReceiver(downloadReceiver);
            }
            if (installReceiver != null) {
                context.unregisterReceiver(installReceiver);
            }
        } catch (Exception e) {
            Logger3.error(e.getMessage());
        }
    }
}
