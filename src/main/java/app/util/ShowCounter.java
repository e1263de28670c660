/*
 * Two in-memory counts, raised through one shared instance; they are not saved, so they start at 0
 * in each process.
 */
package app.util;

/**
 * <p>本次进程中广告展示的次数：插页/全屏类与信息流视图类分开计</p>
 */
public class ShowCounter {

    private static final ShowCounter instance = new ShowCounter();

    private int showCount;
    private int viewShowCount;

    public static ShowCounter getInstance() {
        return instance;
    }

    /**
     * Synchronized so increments from several threads are not lost.
     */
    public synchronized void recordShow() {
        showCount++;
    }

    public synchronized void recordViewShow() {
        viewShowCount++;
    }
}
