/*
 * A growable list of primitive longs that avoids boxing, backed by an array that is replaced with
 * a larger copy when full.
 */
package app.util;

import java.util.Arrays;

public final class LongArrayList {

    private static final int DEFAULT_CAPACITY = 32;
    private long[] data;
    private int size;

    public LongArrayList() {
        this(DEFAULT_CAPACITY);
    }

    public LongArrayList(int initialCapacity) {
        data = new long[initialCapacity];
    }

    public void add(long value) {
        if (size == data.length) {
            // Capacity doubles when full; Math.max keeps a list created with capacity 0 from
            // staying at 0, so it grows to 1, then 2, then 4.
            data = Arrays.copyOf(data, Math.max(1, size * 2));
        }
        data[size++] = value;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(
                    "Invalid index " + index + ", size is " + size);
        }
        return data[index];
    }

    public int size() {
        return size;
    }

    public long[] toArray() {
        // Returns a new array trimmed to size, so unused capacity is not exposed.
        return Arrays.copyOf(data, size);
    }
}
