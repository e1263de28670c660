package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The thread pool the start-up tasks run on. */
public final class TaskExecutors {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
