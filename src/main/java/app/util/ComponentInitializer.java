package app.util;

import android.content.Context;

import java.io.File;

/** Prepares the crash SDK's parts on the device: the folder its crash logs go to. */
public final class ComponentInitializer {

    private ComponentInitializer() {
    }

    public static void initialize(Context context) {
        crashLogDir(context).mkdirs();
    }

    static File crashLogDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }
}
