/*
 * Receives scan controller callbacks and reposts each module start and result onto the activity's
 * UI thread as a task, so the counters and flags below change only on that thread; update and
 * finish callbacks do nothing.
 */
package com.app.booster.ui.wifi.security;

import app.util.ScanController.ScanListener;
import app.util.ScanResult;

public class ScanProgressListener implements ScanListener {
    public final SecurityScanActivity activity;
    public final int totalModules;
    public int completedModules;
    public boolean anySafe;

    public ScanProgressListener(SecurityScanActivity activity) {
        this.activity = activity;
        // This is read once here, so the scanner must already exist when the listener is built.
        this.totalModules = SecurityScanActivity.getScanner(activity).getModuleCount();
        this.completedModules = 0;
    }

    @Override
    public void onModuleStarted(int moduleIndex) {
        activity.runOnUiThread(new ModuleStartTask(this, moduleIndex));
    }

    @Override
    public void onModuleUpdated(int moduleIndex, ScanResult result) {

    }

    @Override
    public void onModuleResult(int moduleIndex, ScanResult result) {
        activity.runOnUiThread(new ModuleResultTask(this, result, moduleIndex));
    }

    @Override
    public void onModuleFinished(int moduleIndex) {

    }
}
