package app.util;

/**
 * An entry that {@link Entries} orders by its key's value and filters.
 *
 * @param <T> the type of the key's value
 */
public class Entry<T extends Comparable<? super T>> {

    public final Key<T> key;

    public Entry(T value) {
        this.key = new Key<>(value);
    }

    /** The key of an entry. */
    public static final class Key<T> {

        public final T value;

        public Key(T value) {
            this.value = value;
        }
    }
}
