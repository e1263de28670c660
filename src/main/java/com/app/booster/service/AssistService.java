/*
 * A bindable service whose binder gives clients the running AssistService instance, logging bind
 * and destroy only when debug flags are enabled.
 */
package com.app.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.util.DebugFlags;
import app.util.StringDecoder;

public class AssistService extends Service {
    private static final String logTag = AssistService.class.getSimpleName();

    public AssistService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (DebugFlags.enabled) {
            Log.d(logTag, StringDecoder.decode(""));
        }
        return new AssistBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugFlags.enabled) {
            Log.d(logTag, StringDecoder.decode(""));
        }
    }

    /**
     * getService returns the outer instance directly, which is only usable by a client in the same
     * process, since no IPC interface is defined.
     */
    public class AssistBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }
}
