/* Stand-in for the outside lock-screen SDK (renamed into app.util; it can't be had): the function screens it asks the host to open. */
package app.util;

public enum LockScreenType {
    WIFI_CHECK,
    WIFI_CENG_NET,
    PING_TEST
}
