/*
 * Lookup table that turns a coroutine worker state into a fixed branch number for use in a switch.
 */
package app.util;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * 将 {@link CoroutineScheduler.WorkerState} 的枚举值映射为 switch 分支序号。
 */
public final class ThreadStateMap {
    /**
     * Sized from values() and indexed by ordinal, so it stays correct if the enum's order changes;
     * any state not assigned below maps to 0.
     */
    public static final int[] SWITCH_MAP = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        SWITCH_MAP[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        SWITCH_MAP[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        SWITCH_MAP[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        SWITCH_MAP[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        SWITCH_MAP[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
