package com.app.booster.ui.wifi.security;

/** Marks a module of the Wi-Fi security scan as running in the screen's checking list (run on the UI thread). */
public class ModuleStartTask implements Runnable {
    private final ScanProgressListener listener;
    private final int moduleIndex;

    public ModuleStartTask(ScanProgressListener listener, int moduleIndex) {
        this.listener = listener;
        this.moduleIndex = moduleIndex;
    }

    @Override
    public void run() {
        SecurityScanActivity.getCheckingList(listener.activity).setChecking(moduleIndex);
    }
}
