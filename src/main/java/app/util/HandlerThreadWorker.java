/*
 * Runs a background thread with its own Looper and forwards each message posted to it to a
 * listener until a quit message arrives. start2 starts a thread that runs WorkerRunnable. That
 * runnable prepares the Looper, stores it here through setLooper, assigns the public handler field
 * and then loops. WorkerHandler dispatches each message on that thread; on the quit code it quits
 * the Looper and calls clear. running, listener and thread are guarded by lock, while looper and
 * handler are written from the worker thread without it. stop and sendMessage go through handler,
 * so they depend on the worker thread having assigned it after start2.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a looper on its own thread and forwards received messages to a listener
 * until stop() is called.
 */
public class HandlerThreadWorker implements Worker {
    // ---Control Messages---
    private static final int MSG_QUIT = 0x1000;
    
    private boolean running;
    private WorkerListener listener;
    private Thread thread;
    private Runnable runnable;
    private Object lock;
    private Looper looper;
    public Handler handler;
    
    public HandlerThreadWorker() {
        thread = null;
        listener = null;
        runnable = null;
        looper = null;
        handler = null;
        lock = null;
        running = false;
        initialize();
    }

    private void clear() {
        synchronized (lock) {
            running = false;
            listener = null;
            thread = null;
        }
    }
    
    private void initialize() {
        lock = new Object();
        runnable = new WorkerRunnable(this);
    }

    // Accessors used by the worker thread's runnable and handler
    public static void setLooper(HandlerThreadWorker worker, Looper looper) {
        worker.looper = looper;
    }

    public static Looper getLooper(HandlerThreadWorker worker) {
        return worker.looper;
    }

    public static void clearState(HandlerThreadWorker worker) {
        worker.clear();
    }

    public static WorkerListener getListener(HandlerThreadWorker worker) {
        return worker.listener;
    }
    
    // ---Worker interface---

    @Override
    public boolean start2(WorkerListener listener) {
        synchronized (lock) {
            // A second start while running is refused, so at most one worker thread exists per
            // instance; running only returns to false when the quit message is handled and clear
            // runs.
            if (running) return false;
            if (listener == null) return false;

            running = true;

            this.listener = listener;

            thread = new Thread(runnable);
            thread.start();

            return true;
        }
    }

    @Override
    public void stop() {
        Message quit = new Message();
        quit.what = MSG_QUIT;
        // Quitting happens asynchronously on the worker thread, so isRunning can still report true
        // right after stop returns.
        handler.sendMessage(quit);
    }
    
    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }
    
    @Override
    public boolean sendMessage(Message msg) {
        if (msg == null) return false;
        
        return handler.sendMessage(msg);
    }

}
