/* Stand-in for the outside lock-screen card ad SDK's click listener (the SDK can't be had). */
package app.util;

public interface CardClickListener {
}
