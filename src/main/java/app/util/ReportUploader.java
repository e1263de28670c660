package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the upload of crash logs to the crash-report service, which is not here: it finds the
 * logs that wait for sending and keeps them, as it would while the service cannot be reached.
 */
public final class ReportUploader {

    private final Context context;

    private ReportUploader(Context context) {
        this.context = context;
    }

    public static ReportUploader from(Context context) {
        return new ReportUploader(context.getApplicationContext());
    }

    public void upload() {
        File[] logs = ComponentInitializer.crashLogDir(context).listFiles();
        Log.i("ReportUploader", (logs == null ? 0 : logs.length) + " crash logs wait; no report service to send them to");
    }
}
