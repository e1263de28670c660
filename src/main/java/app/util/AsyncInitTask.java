/*
 * Base class for startup tasks that can wait on other tasks. The latch is sized from
 * getDependencies: each finished dependency calls countDownInit, and awaitInit blocks until the
 * count reaches zero. The state flags are volatile so other threads can read them. Subclasses
 * override the hooks, which default to no dependencies, no runnable, priority 10 and running off
 * the main thread without delay.
 */
package app.util;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class AsyncInitTask implements InitTaskContract {
    public CountDownLatch initLatch;
    public boolean isEnabled;
    public volatile boolean isPaused;
    public volatile boolean isRunning;
    public volatile boolean isFinished;
    public volatile boolean isDirty;
    public String simpleName = getClass().getSimpleName();
    public Context context = null;

    public AsyncInitTask() {
        // Enabled state and context are read from InitConfig once, at construction.
        this.isEnabled = InitConfig.isEnabledByConfig();
        // getDependencies runs from the constructor, so an override sees a subclass whose own
        // fields are not yet initialized. A null list gives a count of 0, so awaitInit returns at
        // once; a list of two dependencies needs two countDownInit calls.
        this.initLatch = new CountDownLatch(getDependencies() == null ? 0 : getDependencies().size());
        this.context = InitConfig.getContext();
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    @Override
    public boolean isFinished() {
        return this.isFinished;
    }

    public void setDirty(boolean dirty) {
        this.isDirty = dirty;
    }

    public ExecutorService getExecutor() {
        return TaskExecutors.getExecutor();
    }

    public void countDownInit() {
        // Calls beyond the initial count have no effect on the latch.
        this.initLatch.countDown();
        InitLogger.log(getClass().getSimpleName() + " 已经countDown-task");
    }

    public void awaitInit() {
        try {
            // The log line is written only after the wait ends. If the thread is interrupted, the
            // stack trace is printed and the method returns, so the caller continues even if the
            // count has not reached zero.
            this.initLatch.await();
            InitLogger.log(getClass().getSimpleName() + "正在等待task");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op hook for subclasses.
     */
    public void onConfigure(InitConfigurator initConfigurator) {
    }

    @Override
    public List<Class<? extends AsyncInitTask>> getDependencies() {
        return null;
    }

    public Runnable getRunnable() {
        return null;
    }

    @Override
    public boolean isMainThreadOnly() {
        return false;
    }

    @Override
    public boolean isDelayed() {
        return false;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public boolean needsStart() {
        return false;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
