package app.util;

/** Keys of the result-page counters {@link AppPrefs} keeps. */
public enum ResultKey {
    ;

    public final String key;

    ResultKey(String key) {
        this.key = key;
    }
}
