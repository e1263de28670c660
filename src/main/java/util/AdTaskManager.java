/*
 * Keeps SyncFLAdLoader tasks in a FIFO queue, with at most one running at a time. addTask queues a
 * task and starts it if none is running. finish from the running task's loader clears it and
 * starts the next. cancel drops the queued tasks owned by a lifecycle owner and finishes its
 * running one so the queue keeps moving.
 */
package util;

import androidx.lifecycle.LifecycleOwner;

import com.fl.ad.AdTask;
import com.fl.ad.SyncFLAdLoader;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * <p>SyncFLAdLoader 的广告请求逐个执行：前一个加载/展示结束（finish）后才开始下一个</p>
 */
public class AdTaskManager {

    private static final AdTaskManager instance = new AdTaskManager();

    private final ArrayDeque<AdTask> queue = new ArrayDeque<>();
    /**
     * This is the one task allowed to run. While it is non-null, runNext starts nothing.
     */
    private AdTask running;
    private boolean disabled;

    public static AdTaskManager getInstance() {
        return instance;
    }

    /**
     * <p>关闭排队时，任务加入后立即放行下一个</p>
     */
    public boolean isDisabled() {
        return disabled;
    }

    public void addTask(AdTask task) {
        queue.add(task);
        runNext();
    }

    public void finish(SyncFLAdLoader loader) {
        // A finish from a loader whose task is not the running one is ignored, so it cannot start
        // a second task.
        if (running != null && running.loader == loader) {
            running = null;
            runNext();
        }
    }

    /**
     * <p>页面销毁：丢掉它还在排队的请求</p>
     */
    public void cancel(LifecycleOwner owner) {
        Iterator<AdTask> it = queue.iterator();
        while (it.hasNext()) {
            if (SyncFLAdLoader.ownerOf(it.next().loader) == owner) {
                it.remove();
            }
        }
        // If the running task belongs to the owner, finish frees the slot. Otherwise the queue
        // would stall on it.
        if (running != null && SyncFLAdLoader.ownerOf(running.loader) == owner) {
            finish(running.loader);
        }
    }

    private void runNext() {
        if (running != null || queue.isEmpty()) {
            return;
        }
        // The task is taken off the queue before run, so a finish called from inside run sees it
        // as running.
        running = queue.poll();
        running.run();
    }
}
