package app.util;

/** What the Wi-Fi security scan concluded about the network; {@link #key} is what the result page and the records get. */
public enum SecurityState {
    Safe("safe"),
    Unencrypted("unencrypted"),
    Unavailable("unavailable");

    public final String key;

    SecurityState(String key) {
        this.key = key;
    }
}
