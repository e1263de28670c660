package app.util;

import android.os.Message;

/**
 * A worker that runs on its own thread and hands the messages it is sent to a listener.
 */
public interface Worker {

    boolean start2(WorkerListener listener);

    void stop();

    boolean isRunning();

    boolean sendMessage(Message msg);
}
