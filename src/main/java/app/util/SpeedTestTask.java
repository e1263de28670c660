package app.util;

/**
 * The speed test of the network behind a router (gateway address). The measuring itself runs in the
 * speed-test service; nothing reads this task's state but whether it was cancelled.
 */
public class SpeedTestTask {

    final String gateway;
    private volatile boolean cancelled;

    SpeedTestTask(String gateway) {
        this.gateway = gateway;
    }

    public void cancel() {
        cancelled = true;
    }
}
