/*
 * Keeps the last delivered config for each pipe in the data_pipe preferences, with the content
 * under the pipe's name and its mid under the name plus ".mid", then hands it to PipeRegistry.
 * replay sends every stored config out again, so listeners registered later still receive it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * <p>配置管道的客户端：每条管道保存最后一次收到的配置，并交给在 PipeRegistry 登记的监听</p>
 */
public final class DataPipeClient {

    private static final String PREFS = "data_pipe";
    private static final String MID_SUFFIX = ".mid";

    /**
     * <p>管道配置到达</p>
     */
    public interface ConfigListener {
        void onConfig(String mid, String content);
    }

    private DataPipeClient() {
    }

    /**
     * <p>收到一条管道的配置：保存并分发</p>
     */
    public static void deliver(Context context, String pipe, String mid, String content) {
        // apply writes asynchronously, so the dispatch below can run before the value reaches
        // disk.
        prefs(context).edit().putString(pipe, content).putString(pipe + MID_SUFFIX, mid).apply();
        PipeRegistry.dispatch(pipe, mid, content);
    }

    /**
     * <p>把保存的配置重新分发给已登记的监听</p>
     */
    public static void replay(Context context) {
        SharedPreferences prefs = prefs(context);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String pipe = entry.getKey();
            // Skips the companion mid entries and any value that is not a String; the mid is
            // looked up from the companion key and is null when absent.
            if (!pipe.endsWith(MID_SUFFIX) && entry.getValue() instanceof String) {
                PipeRegistry.dispatch(pipe, prefs.getString(pipe + MID_SUFFIX, null), (String) entry.getValue());
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
