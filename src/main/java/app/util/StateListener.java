/*
 * Callback pair notified when something starts and when it stops.
 */
package app.util;

public interface StateListener {
    void onStart();

    void onStop();
}
