package app.util;

/**
 * 将 {@link WorkerScheduler.WorkerState} 的枚举值映射为 switch 分支序号。
 */
public final class ThreadStateMap {
    public static final int[] SWITCH_MAP = new int[WorkerScheduler.WorkerState.values().length];

    static {
        SWITCH_MAP[WorkerScheduler.WorkerState.PARKING.ordinal()] = 1;
        SWITCH_MAP[WorkerScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        SWITCH_MAP[WorkerScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        SWITCH_MAP[WorkerScheduler.WorkerState.DORMANT.ordinal()] = 4;
        SWITCH_MAP[WorkerScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
