package util;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.util.StartupTask;

/**
 * Stand-in for the android-startup library's base start-up task (the library is not on Maven
 * Central): holds the latch that keeps {@link #create} back until each dependency has run.
 */
public abstract class StartupInitializer<T> implements StartupTask<T> {

    private CountDownLatch waiting;

    @Override
    public List<Class<? extends StartupTask<?>>> dependencies() {
        return null;
    }

    private synchronized CountDownLatch latch() {
        if (waiting == null) {
            List<Class<? extends StartupTask<?>>> deps = dependencies();
            waiting = new CountDownLatch(deps == null ? 0 : deps.size());
        }
        return waiting;
    }

    @Override
    public void toWait() {
        try {
            latch().await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void toNotify() {
        latch().countDown();
    }
}
