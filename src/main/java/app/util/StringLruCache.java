/*
 * This is an LruCache mapping String to String; sizeOf isn't overridden, so each entry counts as
 * one and the default holds 512 entries.
 */
package app.util;

import android.util.LruCache;

public final class StringLruCache extends LruCache<String, String> {

    private static final int DEFAULT_CAPACITY  = 512;

    public StringLruCache() {
        this(DEFAULT_CAPACITY);
    }

    public StringLruCache(int initialCapacity) {
        super(initialCapacity);
    }
}
