package util;

import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.SortStore;
import app.util.StartupCostTracker;
import app.util.StartupSetting;
import app.util.StartupSettings;
import app.util.StartupTask;

/**
 * Stand-in for the android-startup library's manager (the library is not on Maven Central): runs
 * each task after its dependencies, on the main thread or a worker as the task asks, and lets the
 * caller wait for the worker tasks that the main thread waits on. Each task's cost is recorded and
 * logged once the main thread stops waiting.
 */
public final class StartupManager implements app.util.StartupInitializer {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final List<StartupTask<?>> startups;
    private CountDownLatch mainWait;

    public StartupManager(Context context, List<StartupTask<?>> startups) {
        this.context = context.getApplicationContext();
        this.startups = startups;
    }

    public StartupManager start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("start the start-up tasks on the main thread");
        }
        prepare();
        SortStore sortStore = SortStore.sort(startups);
        for (StartupTask<?> startup : sortStore.getResult()) {
            onDependencyResolved(startup, sortStore);
        }
        return this;
    }

    /** Blocks until the worker tasks that ask the main thread to wait have run. */
    public void await() {
        try {
            mainWait.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        StartupCostTracker.INSTANCE.setEndTime(System.nanoTime());
        StartupCostTracker.INSTANCE.printCostTimes();
    }

    @Override
    public void prepare() {
        StartupSettings.instance.getHolder().setSetting(new StartupSetting(true));
        StartupCostTracker.INSTANCE.clear();
        StartupCostTracker.INSTANCE.setStartTime(System.nanoTime());
        int waiting = 0;
        for (StartupTask<?> startup : startups) {
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                waiting++;
            }
        }
        mainWait = new CountDownLatch(waiting);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDependencyResolved(StartupTask<?> startup, SortStore sortStore) {
        Runnable run = () -> {
            startup.toWait();
            Class<? extends StartupTask<?>> type = (Class<? extends StartupTask<?>>) startup.getClass();
            StartupCostTracker.INSTANCE.recordStart(type, startup.callCreateOnMainThread(), startup.waitOnMainThread());
            Object result = startup.create(context);
            StartupCostTracker.INSTANCE.recordEnd(type);
            onStartupResult(startup, result, sortStore);
        };
        if (startup.callCreateOnMainThread()) {
            run.run();
        } else {
            EXECUTOR.execute(run);
        }
    }

    @Override
    public void onStartupResult(StartupTask<?> dependencyParent, Object result, SortStore sortStore) {
        if (!dependencyParent.callCreateOnMainThread() && dependencyParent.waitOnMainThread()) {
            mainWait.countDown();
        }
        for (String child : sortStore.getChildren(app.util.StartupNames.getName(dependencyParent.getClass()))) {
            sortStore.getStartup(child).toNotify();
        }
    }
}
