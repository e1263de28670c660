/* Stand-in for the outside lock-screen card ad SDK's load callback (the SDK can't be had). */
package app.util;

public interface CardCallback {
}
