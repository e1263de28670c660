/*
 * Body of the worker thread: it prepares a Looper, publishes it and a new WorkerHandler to the
 * owner, then blocks in Looper.loop until the quit message stops the Looper.
 */
package app.util;

import android.os.Looper;

public class WorkerRunnable implements Runnable {
    public final HandlerThreadWorker owner;
    
    public WorkerRunnable(HandlerThreadWorker owner) {
        this.owner = owner;
    }
    
    public static HandlerThreadWorker getOwner(WorkerRunnable runnable) {
        return runnable.owner;
    }
    
    @Override
    public void run() {
        Looper.prepare();
        
        HandlerThreadWorker.setLooper(owner, Looper.myLooper());
        // Handler's no-argument constructor binds to the current thread's Looper, which is why
        // this comes after Looper.prepare.
        owner.handler = new WorkerHandler(this);
        
        Looper.loop();
    }
}
