/*
 * Stand-in for the Baidu content SDK's feed loader (not rebuilt; its content server cannot be had): every
 * page request is answered through the listener with an error, as the SDK does when it has no content.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeCPUManager {

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int errorCode);
    }

    private final CPUAdListener listener;

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(int pageIndex, int channelId, boolean showImage) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdError("no content", 0));
    }
}
