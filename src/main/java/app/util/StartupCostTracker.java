/*
 * Collects per-task startup timings in a shared map and writes them as a text table through
 * StartupLogger. recordStart and recordEnd, keyed by StartupNames.getName, fill each StartupRecord
 * in milliseconds, and both do nothing unless the startup setting holds Boolean.TRUE. Overall
 * main-thread time comes from startTime and endTime, which callers set in nanoseconds. All state
 * is static, so INSTANCE and every caller share it.
 */
package app.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records how long each startup task takes and logs a summary.
 */
public final class StartupCostTracker {

  /**
   * Divisor from nanoseconds to milliseconds: 5,250,000,000 ns becomes 5250 ms.
   */
  private static final long ACCURACY = 1000000L;
  private static long startTime;
  /**
   * Boxed so that null can mean the startup has not ended, in which case getMainThreadTimes
   * measures up to now.
   */
  private static Long endTime;
  public static final StartupCostTracker INSTANCE = new StartupCostTracker();
  private static final ConcurrentHashMap<String, StartupRecord> costTimesMap = new ConcurrentHashMap<>();

  private StartupCostTracker() {
  }

  /**
   * A missing setting, a null value, or anything other than Boolean.TRUE counts as disabled.
   */
  private final boolean isTrackingEnabled() {
    StartupSetting setting = StartupSettings.instance.getHolder().getSetting();
    return Boolean.TRUE.equals(setting != null ? setting.getValue() : null);
  }

  /**
   * Resets endTime and the records but leaves startTime as it was.
   */
  public final void clear() {
    if (this.isTrackingEnabled()) {
      endTime = null;
      costTimesMap.clear();
    }

  }

  public final ConcurrentHashMap<String, StartupRecord> getCostTimesMap() {
    return costTimesMap;
  }

  public final Long getEndTime() {
    return endTime;
  }

  /**
   * The result is in nanoseconds and assumes startTime came from System.nanoTime(): with a start
   * of 2,000,000,000 and an end of 2,750,000,000 it returns 750,000,000, which printCostTimes
   * shows as 750 ms.
   */
  public final long getMainThreadTimes() {
    Long end = endTime;
    long endValue;
    if (end != null) {
      endValue = end.longValue();
    } else {
      endValue = System.nanoTime();
    }

    return endValue - startTime;
  }

  public final long getStartTime() {
    return startTime;
  }

  /**
   * Logs whatever the tracking setting is; with an empty map only the header and total rows
   * appear. Record times are already in milliseconds, so their difference is printed unchanged.
   */
  public final void printCostTimes() {
    StartupLogger logger = StartupLogger.INSTANCE;
    StringBuilder builder = new StringBuilder();
    builder.append("startup cost times detail:");
    builder.append("\n");
    builder.append("|=================================================================");

    // Rows follow the map's iteration order, not the order in which tasks started.
    for (StartupRecord record : costTimesMap.values()) {
      builder.append("\n");
      builder.append("|      Startup Name       |   " + record.getName());
      builder.append("\n");
      builder.append("| ----------------------- | --------------------------------------");
      builder.append("\n");
      builder.append("|   Call On Main Thread   |   " + record.isCallOnMainThread());
      builder.append("\n");
      builder.append("| ----------------------- | --------------------------------------");
      builder.append("\n");
      builder.append("|   Wait On Main Thread   |   " + record.isWaitOnMainThread());
      builder.append("\n");
      builder.append("| ----------------------- | --------------------------------------");
      builder.append("\n");
      builder.append("|       Cost Times        |   " + (record.getEndTime() - record.getStartTime()) + " ms");
      builder.append("\n");
      builder.append("|=================================================================");
    }

    String report = builder.append("\n")
        .append("| Total Main Thread Times |   " + INSTANCE.getMainThreadTimes() / ACCURACY + " ms")
        .append("\n")
        .append("|=================================================================")
        .toString();
    logger.log(report);
  }

  public final void recordEnd(Class<? extends StartupTask<?>> startup) {
    if (this.isTrackingEnabled()) {
      // A task with no recorded start has no entry, so its end is ignored.
      StartupRecord record = costTimesMap.get(StartupNames.getName(startup));
      if (record != null) {
        record.setEndTime(System.nanoTime() / ACCURACY);
      }
    }

  }

  public final void recordStart(Class<? extends StartupTask<?>> startup, boolean callOnMainThread, boolean waitOnMainThread) {
    if (this.isTrackingEnabled()) {
      String key = StartupNames.getName(startup);
      String simpleName = startup.getSimpleName();
      // The end time starts at 0 until recordEnd fills it, and a second start for the same key
      // replaces the earlier record.
      costTimesMap.put(key, new StartupRecord(simpleName, callOnMainThread, waitOnMainThread, System.nanoTime() / ACCURACY, 0L, 16, null));
    }

  }

  public final void setEndTime(Long endTime) {
    StartupCostTracker.endTime = endTime;
  }

  public final void setStartTime(long startTime) {
    StartupCostTracker.startTime = startTime;
  }
}
