package app.util;

import java.util.ArrayDeque;

/** One pending write: the key, its value and encoder, and the hashed key and encrypted bytes to store. */
public class StorageEntry {

    private static final ArrayDeque<StorageEntry> POOL = new ArrayDeque<>();

    public String key;
    public Object value;
    public Encoder<?> encoder;
    public String hashedKey;
    public byte[] data;

    public static StorageEntry obtain() {
        synchronized (POOL) {
            StorageEntry entry = POOL.poll();
            return entry != null ? entry : new StorageEntry();
        }
    }

    public void recycle() {
        key = null;
        value = null;
        encoder = null;
        hashedKey = null;
        data = null;
        synchronized (POOL) {
            POOL.push(this);
        }
    }
}
