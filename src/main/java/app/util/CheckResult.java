package app.util;

/** Outcome of one item of the network check; {@code value} is true when the item found a risk. */
public class CheckResult {
    public final Object value;

    public CheckResult(Object value) {
        this.value = value;
    }
}
