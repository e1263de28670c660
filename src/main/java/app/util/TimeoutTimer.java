package app.util;

/**
 * A timer that calls its listener once after a delay, or repeatedly, until stopped.
 */
public interface TimeoutTimer {

    boolean startOnce(int time, TimerListener listener);

    boolean startRepeating(int startTime, int time, TimerListener listener);

    boolean isRunning();

    void stop();
}
