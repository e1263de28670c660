package app.util;

/**
 * Called when a {@link TimeoutTimer} fires.
 */
public interface TimerListener {

    void onTimeout();
}
