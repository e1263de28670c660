package app.util;

/** The outcome of one module of the Wi-Fi security scan: {@code value} is a Boolean, true when the check passed. */
public class ScanResult {
    public final Object value;

    public ScanResult(Object value) {
        this.value = value;
    }
}
