/*
 * Writes one text log per crash into the directory that ComponentInitializer.crashLogDir gives,
 * named by the crash time. Each log holds the thread name, then each entry of CrashManager's extra
 * information, then the formatted stack trace.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/** Writes each crash to a log file (thread, extra information, stack trace), one file a crash. */
public class CrashLogWriter implements CrashCallback {

    private final Context context;

    public CrashLogWriter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(Throwable ex) {
        // Takes every exception.
        return true;
    }

    @Override
    public void dispose(long time, Thread thread, Throwable ex) {
        File dir = ComponentInitializer.crashLogDir(context);
        // The result is ignored; if the directory cannot be made, opening the writer fails and the
        // IOException is only logged.
        dir.mkdirs();
        try (Writer out = new FileWriter(new File(dir, time + ".log"))) {
            out.write("thread: " + thread.getName() + "\n");
            for (Map.Entry<String, String> info : CrashManager.getInstance().getExtraInfo().entrySet()) {
                out.write(info.getKey() + ": " + info.getValue() + "\n");
            }
            out.write(ExceptionFormatter.format(ex));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
