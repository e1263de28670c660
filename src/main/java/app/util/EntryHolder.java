package app.util;

/**
 * Holds the entries that {@link Entries.Refresher} reloads.
 */
public interface EntryHolder {

    void reload();
}
