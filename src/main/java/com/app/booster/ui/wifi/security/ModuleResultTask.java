/*
 * Applies one scan module's boolean verdict on the UI thread. It records the verdict in the
 * activity's checking list and in the listener's shared counters, and downgrades the security
 * state when module 0 or module 1 fails. When the last module reports, it switches from the
 * scanner view to the dashboard and schedules the download test.
 */
package com.app.booster.ui.wifi.security;

import android.os.Handler;
import android.view.View;

import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import app.util.ScanResult;
import app.util.SecurityState;

public class ModuleResultTask implements Runnable {
    public final ScanProgressListener listener;
    public final ScanResult result;
    public final int moduleIndex;


    public ModuleResultTask(ScanProgressListener listener, ScanResult result, int moduleIndex) {
        this.listener = listener;
        this.result = result;
        this.moduleIndex = moduleIndex;
    }

    @Override
    public void run() {
        // The result value must be a Boolean: null fails unboxing and any other type fails the
        // cast.
        boolean isSafe = (boolean)result.value;
        listener.anySafe |= isSafe;
        SecurityScanActivity.getCheckingList(listener.activity).setResult(moduleIndex, isSafe);
        // A failing module 0 only changes the state, while a failing module 1 also ends the scan
        // at once through the result page.
        if (!isSafe && moduleIndex == 0) {
            SecurityScanActivity.setSecurityState(listener.activity, SecurityState.Unencrypted);
        }
        if (!isSafe && moduleIndex == 1) {
            SecurityScanActivity.setSecurityState(listener.activity, SecurityState.Unavailable);
            SecurityScanActivity.showResultPage(listener.activity);
        }
        ++listener.completedModules;
        // completedModules rises by one per result, so this holds only on the result that brings
        // it to totalModules.
        if (listener.completedModules == listener.totalModules) {
            // The Handler binds to the UI thread's looper, since this task arrives via
            // runOnUiThread, and the download starts 600 ms later.
            new Handler().postDelayed(() -> startDownloadTest(), 600L);
            listener.activity.loadAnimation.playAnimation();
            SecurityScanActivity.getProcessPoints1(listener.activity).startAnimation(600L);
            SecurityScanActivity.getScannerView(listener.activity).setVisibility(View.GONE);
            SecurityScanActivity.getDashboardView(listener.activity).setVisibility(View.VISIBLE);

            SecurityScanActivity.getModuleController(listener.activity)
                    .showState(SecurityScanActivity.getSecurityState(listener.activity));
        }
    }

    private void startDownloadTest() {
        SpeedTestService service = listener.activity.speedTestService;
        // The download is skipped if the speed test service has not connected yet.
        if (service != null) {
            service.startDownload();
        }
    }
}
