/*
 * Holds one network's list row and sorts rows by signal level, strongest first. The level is kept
 * as text and parsed only when comparing.
 */
package app.util;

/** A nearby WiFi network in the home list: name, security, signal level (0-3, as text) and connection state. */
public class WifiItem implements Comparable<WifiItem> {

    private String ssid;
    private String capabilities;
    private String level;
    private String state;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** Stronger signal first. */
    @Override
    public int compareTo(WifiItem other) {
        // The arguments are swapped so that higher levels come first. Comparing an item at "3"
        // with one at "1" gives compare(1, 3), which is -1, so the "3" item sorts ahead.
        return Integer.compare(levelOf(other), levelOf(this));
    }

    private static int levelOf(WifiItem item) {
        try {
            // A null or non-numeric level makes parseInt throw. It then counts as -1 and sorts
            // after every valid level.
            return Integer.parseInt(item.level);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
