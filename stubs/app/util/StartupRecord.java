package app.util;

/** Stand-in for the android-startup library's cost record of one task (times in ms). */
public final class StartupRecord {

    private final String name;
    private final boolean callOnMainThread;
    private final boolean waitOnMainThread;
    private final long startTime;
    private volatile long endTime;

    /** The library's Kotlin default-argument form: the mask and marker are not used here. */
    public StartupRecord(String name, boolean callOnMainThread, boolean waitOnMainThread, long startTime,
                         long endTime, int mask, Object marker) {
        this.name = name;
        this.callOnMainThread = callOnMainThread;
        this.waitOnMainThread = waitOnMainThread;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public boolean isCallOnMainThread() {
        return callOnMainThread;
    }

    public boolean isWaitOnMainThread() {
        return waitOnMainThread;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
