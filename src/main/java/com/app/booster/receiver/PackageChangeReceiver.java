/*
 * Handles package broadcasts and fans them out. onReceive reads the package name, uid and
 * replacing flag, then tells the registered listeners. For the first matching action it also
 * records the change with PackageRetainedMonitor. For the second, on non-replacing broadcasts, it
 * may offer cleanup of leftover files. Every broadcast with data is then forwarded to
 * CommonIntentService; on API 26 and above this goes through a JobScheduler job. dispatchIntent
 * takes an intent that carries a package broadcast as a parcelable extra and updates AppManager's
 * caches for that package. Listeners live in one static list of weak references, shared by all
 * instances and guarded by synchronizing on the list.
 */
package com.app.booster.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.app.booster.common.CommonIntentService;
import com.app.booster.common.CommonJobService;
import com.app.booster.ui.TrashAppChangeDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.util.AppConfig;
import app.util.AppManager;
import app.util.StringDecoder;

public class PackageChangeReceiver extends BroadcastReceiver {

    private static final String actionKey = StringDecoder.decode("");
    /**
     * Weak references let listeners be garbage-collected without unregistering; cleared entries
     * are pruned during addListener and removeListener.
     */
    private static final List<WeakReference<PackageChangeListener>> listeners = new ArrayList<WeakReference<PackageChangeListener>>();

    private static void notifyAdded(Context context, String pkgName, int uid) {
        WeakReference<PackageChangeListener>[] copy;
        // The list is copied under the lock and listeners are called outside it, so a callback can
        // add or remove listeners without a ConcurrentModificationException and without holding
        // the lock.
        synchronized (listeners) {
            int size = listeners.size();
            copy = new WeakReference[size];
            listeners.toArray(copy);
        }
        for (WeakReference<PackageChangeListener> ref : copy) {
            PackageChangeListener listener = ref.get();
            if (listener != null) {
                listener.onPackageAdded(context, pkgName, uid);
            }
        }
    }

    /**
     * Same snapshot-then-call pattern as notifyAdded; cleared references are skipped.
     */
    private static void notifyRemoved(Context context, String pkgName, int uid) {
        WeakReference<PackageChangeListener>[] copy;
        synchronized (listeners) {
            int size = listeners.size();
            copy = new WeakReference[size];
            listeners.toArray(copy);
        }
        for (WeakReference<PackageChangeListener> ref : copy) {
            PackageChangeListener listener = ref.get();
            if (listener != null) {
                listener.onPackageRemoved(context, pkgName, uid);
            }
        }
    }

    /**
     * Same snapshot-then-call pattern as notifyAdded; cleared references are skipped.
     */
    private static void notifyChanged(Context context, String pkgName, int uid) {
        WeakReference<PackageChangeListener>[] copy;
        synchronized (listeners) {
            int size = listeners.size();
            copy = new WeakReference[size];
            listeners.toArray(copy);
        }
        for (WeakReference<PackageChangeListener> ref : copy) {
            PackageChangeListener listener = ref.get();
            if (listener != null) {
                listener.onPackageChanged(context, pkgName, uid);
            }
        }
    }

    private static void clearPackageCache(Context context, String pkgName, int uid) {
        // Only the package name is used; context and uid are ignored.
        AppManager.notifyChanged(pkgName);
    }

    public static void dispatchIntent(Context context, Intent intent) {
        // The broadcast being acted on is the one stored as a parcelable extra; if that extra is
        // absent, getAction throws NullPointerException.
        Intent pkgActionIntent = intent.getParcelableExtra(StringDecoder.decode(""));
        String action = pkgActionIntent.getAction();
        boolean replacing = pkgActionIntent.getBooleanExtra(StringDecoder.decode(""), false);
        int uid = pkgActionIntent.getIntExtra(StringDecoder.decode(""), -1);
        // java.net.URI parses the data string, and its scheme-specific part is the package name,
        // e.g. package:com.example gives com.example; a malformed string makes URI.create throw
        // IllegalArgumentException.
        URI packageData = URI.create(pkgActionIntent.getDataString());
        String pkgName = packageData.getSchemeSpecificPart();
        // The first two branches require replacing to be false, so a broadcast flagged as
        // replacing can reach only the third branch, and only if its action matches.
        if (StringDecoder.decode("").equals(action) && !replacing) {
            clearPackageCache(context, pkgName, uid);
        } else if (StringDecoder.decode("").equals(action) && !replacing) {
            refreshPackageCache(context, pkgName, uid);
        } else if (StringDecoder.decode("").equals(action)) {
            handleUpdate(context, pkgName, uid);
        }
    }

    private static void handleUpdate(Context context, String pkgName, int uid) {
    }

    private static void refreshPackageCache(Context context, String pkgName, int uid) {
        // Clears AppManager's launcher cache, then deletes the stored state for this one package.
        AppManager.clearLauncherCache();
        AppManager.getInstance(context).deleteState(context, pkgName);
    }

    public static void addListener(PackageChangeListener listener) {
        // Null is ignored; a listener already present, compared by identity, is not added twice,
        // and the same pass drops cleared references.
        if (listener == null) {
            return;
        }
        synchronized (PackageChangeReceiver.listeners) {
            boolean isExists = false;
            for (Iterator<WeakReference<PackageChangeListener>> it = listeners.iterator(); it.hasNext(); ) {
                PackageChangeListener item = it.next().get();
                if (item == null) {
                    it.remove();
                } else if (item == listener) {
                    isExists = true;
                }
            }
            if (!isExists) {
                listeners.add(new WeakReference<PackageChangeListener>(listener));
            }
        }

    }

    public static void removeListener(PackageChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (PackageChangeReceiver.listeners) {
            for (Iterator<WeakReference<PackageChangeListener>> it = listeners.iterator(); it.hasNext(); ) {
                PackageChangeListener item = it.next().get();
                // Removes every entry whose referent is this listener or has been cleared.
                if (item == null || item == listener) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Uri packageData = intent.getData();
        // A broadcast without data carries no package name and is ignored entirely, including the
        // forwarding below.
        if (packageData == null) {
            return;
        }
        String pkgName = packageData.getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(StringDecoder.decode(""), false);
        String action = intent.getAction();
        int uid = intent.getIntExtra(StringDecoder.decode(""), -1);
        // The retained monitor is told about this action whether or not it is replacing, and gets
        // the flag; listeners hear only non-replacing ones.
        if (StringDecoder.decode("").equals(action)) {
            if (!replacing) {
                notifyAdded(context, pkgName, uid);
            }
            PackageRetainedMonitor.recordPackageChange(pkgName, replacing);
        } else if (StringDecoder.decode("").equals(action)) {
            if (!replacing) {
                // Listener callbacks run before the leftover-file check.
                notifyRemoved(context, pkgName, uid);
                offerLeftFiles(context, pkgName);
            }
        } else if (StringDecoder.decode("").equals(action)) {
            notifyChanged(context, pkgName, uid);
        }
        // Forwarding happens for every broadcast with data, whatever its action; any exception,
        // such as a scheduling failure, is swallowed so the receiver returns normally.
        try {
            Intent serviceIntent = new Intent(context, CommonIntentService.class);
            serviceIntent.setAction(AppConfig.PACKAGE_CHANGE_ACTION);
            serviceIntent.putExtra(StringDecoder.decode(""), intent);
            // On API 26 and above the service intent travels as a transient extra of a job with no
            // minimum delay and a 60-second override deadline.
            if (Build.VERSION.SDK_INT >= 26) {
                ComponentName serviceName = new ComponentName(context, CommonJobService.class);
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder.decode(""));
                // The job id is the package name's hash, so scheduling again for the same package
                // before the job runs replaces the pending job with the same id.
                JobInfo.Builder builder = new JobInfo.Builder(pkgName.hashCode(), serviceName);
                Bundle extras = new Bundle();
                extras.putParcelable(StringDecoder.decode(""), serviceIntent);
                jobScheduler.schedule(builder.setMinimumLatency(0).setOverrideDeadline(60000).setTransientExtras(extras).build());
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
        }
    }

    /** An uninstalled app left files in its Android/data folder: the dialog offers to clean them. */
    private static void offerLeftFiles(Context context, String pkgName) {
        // Only Android/data/<package> under the primary external storage is checked; list()
        // returns null when the directory is missing or unreadable, and an empty directory offers
        // nothing.
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkgName);
        String[] files = dataDir.list();
        if (files == null || files.length == 0) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as a receiver.
        Intent dialog = new Intent(context, TrashAppChangeDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra(TrashAppChangeDialog.EXTRA_PKG_NAME, pkgName);
        // The package name doubles as the app name passed to the dialog.
        dialog.putExtra(TrashAppChangeDialog.EXTRA_APP_NAME, pkgName);
        dialog.putStringArrayListExtra(TrashAppChangeDialog.EXTRA_FILE_PATHS,
                new ArrayList<>(Collections.singletonList(dataDir.getPath())));
        context.startActivity(dialog);
    }

    public interface PackageChangeListener {
        void onPackageAdded(Context context, String packageName, int uid);

        void onPackageRemoved(Context context, String packageName, int uid);

        void onPackageChanged(Context context, String packageName, int uid);
    }
}
