package app.util;

/**
 * The speed test of the network behind a router (gateway address). The measuring itself runs in the
 * speed-test service, which the screen stops on its own when it cancels this task.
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
