package app.util;

import android.os.Message;

/**
 * Receives the messages of a {@link Worker} on the worker's thread.
 */
public interface WorkerListener {

    void onMessage(Message msg);
}
