package app.util;

/** Keys of the per-feature counters {@link AppPrefs} keeps (daily, shown, state counts and block times). */
public enum PrefKey {
    ;

    public final String key;

    PrefKey(String key) {
        this.key = key;
    }
}
