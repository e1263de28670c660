/*
 * Handler created on the worker thread by WorkerRunnable, so handleMessage always runs there. A
 * message with what equal to 4096 quits the owner's Looper and resets its state; every other
 * message goes to the owner's listener if one is set.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

public class WorkerHandler extends Handler {
    public final WorkerRunnable runnable;
    
    public WorkerHandler(WorkerRunnable runnable) {
        this.runnable = runnable;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // quit message
        if (4096 == msg.what) {
            // Looper.quit discards messages still queued. clearState then marks the worker not
            // running, so start2 can launch a new thread.
            HandlerThreadWorker.getLooper(WorkerRunnable.getOwner(runnable)).quit();
            HandlerThreadWorker.clearState(WorkerRunnable.getOwner(runnable));
        } else {
            if (HandlerThreadWorker.getListener(WorkerRunnable.getOwner(runnable)) != null)
                HandlerThreadWorker.getListener(WorkerRunnable.getOwner(runnable)).onMessage(msg);
        }
    }
}
