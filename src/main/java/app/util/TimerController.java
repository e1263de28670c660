/*
 * Calls a timeout listener on the main thread after a delay, either once or repeatedly, and allows
 * only one active schedule at a time. A java.util.Timer thread posts a message to a main-looper
 * Handler, and the Handler calls the listener. The one-shot message also resets state so the
 * controller can be started again, while repeating mode runs until stop. The running flag, timer
 * and listener are guarded by one lock, created in initHandler, which the constructor calls before
 * anything else can use it.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerController implements TimeoutTimer {
    // One-shot, variable.
    private final static int MSG_ONE_SHOT = 0x1000;
    // Repeated, fixed.
    private final static int MSG_REPEAT = 0x1001;
    private Timer timer = null;
    private TimerListener listener = null;
    private Handler handler = null;
    private boolean running = false;
    private Object lock = null;

    public TimerController() {
        initHandler();
    }

    @Override
    public boolean startOnce(int time, TimerListener listener) {
        synchronized (lock) {
            // Refuses a second start while running, and refuses a null listener, returning false
            // without touching the current schedule.
            if ((running || null == listener)) {
                return false;
            }

            // Set the state.
            running = true;
            // Set the timeout event listener.
            this.listener = listener;
            // One shot mode.
            timer = new Timer();
            // The Timer thread only posts a message; the listener runs on the main thread through
            // the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_ONE_SHOT;
                    handler.sendMessage(msg);
                }
            }, time);
        }

        return true;
    }

    private void clear() {
        synchronized (lock) {
            running = false;
            timer = null;
            listener = null;
        }
    }

    private void initHandler() {
        lock = new Object();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final int what = msg.what;
                if (MSG_ONE_SHOT == what) {
                    // The null check skips a message still queued after stop or clear has already
                    // dropped the listener.
                    if (null != listener) {
                        listener.onTimeout();
                    }

                    // Clearing after the one-shot callback lets startOnce or startRepeating
                    // succeed again.
                    clear();
                } else if (MSG_REPEAT == what) {
                    if (null != listener) {
                        listener.onTimeout();
                    }
                }
            }
        };
    }

    @Override
    public boolean startRepeating(int startTime, int time, TimerListener listener) {
        synchronized (lock) {
            if ((running || null == listener)) {
                return false;
            }

            // Set the state.
            running = true;
            // Set the timeout event listener.
            this.listener = listener;
            // Periodic mode: first after startTime, then every time.
            timer = new Timer();
            // Fires first after startTime milliseconds and then every time milliseconds, until
            // stop cancels the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_REPEAT;
                    handler.sendMessage(msg);
                }
            }, startTime, time);
        }

        return true;
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (running && null != timer) {
                timer.cancel();
            }
        }
        // clear runs even when nothing was scheduled, so the controller is idle after stop either
        // way.
        clear();
    }
}
