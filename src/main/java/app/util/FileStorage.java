/*
 * Keeps one encrypted preference store as an append-only log under a folder named for the config
 * in the app's files directory. The first read replays the whole log into an in-memory map, where
 * a later record for a key overrides an earlier one and a removal record drops the key. Writes
 * first serialize their records into a buffer, append it to the file in one go and update the map
 * only after that. The methods that touch the map or the file synchronize on the instance.
 */
package app.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The file of one encrypted preference store: a log of records (hashed key, bytes; a removal has no
 * bytes). Reading replays the log into a map; writes append to it.
 */
public class FileStorage {

    private final File file;
    /**
     * Null until the first access loads the log, and null again after close.
     */
    private Map<String, byte[]> entries;

    public FileStorage(Context context, String configName, String name) {
        file = new File(new File(context.getFilesDir(), configName), name);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean create() {
        try {
            file.getParentFile().mkdirs();
            // True whether the file was made now or already existed.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized Map<String, byte[]> entries() {
        if (entries == null) {
            entries = new HashMap<>();
            if (file.exists()) {
                try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                    while (true) {
                        String key = in.readUTF();
                        int length = in.readInt();
                        // A negative length marks a removal record.
                        if (length < 0) {
                            entries.remove(key);
                        } else {
                            byte[] data = new byte[length];
                            // A record cut short at the end of the file throws EOFException here,
                            // so that record is dropped and everything before it is kept.
                            in.readFully(data);
                            entries.put(key, data);
                        }
                    }
                } catch (EOFException end) {
                    // the whole log is read
                } catch (IOException e) {
                    // Any other read error leaves the map with whatever was replayed up to that
                    // point.
                    e.printStackTrace();
                }
            }
        }
        return entries;
    }

    public synchronized boolean contains(String hashedKey) {
        return entries().containsKey(hashedKey);
    }

    public synchronized byte[] read(String hashedKey) {
        return entries().get(hashedKey);
    }

    private static void record(DataOutputStream out, String key, byte[] data) throws IOException {
        // Record layout: writeUTF's two-byte length and modified UTF-8 key, then a four-byte data
        // length (-1 for a removal), then the bytes.
        out.writeUTF(key);
        if (data == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(data.length);
            out.write(data);
        }
    }

    private synchronized long appendRecords(ByteArrayOutputStream records) {
        // Append mode keeps the earlier records, and the whole buffer goes out in one write.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            records.writeTo(out);
            return records.size();
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends one value; the bytes written, or -1 when the file cannot be written. */
    public synchronized long append(String hashedKey, byte[] data) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        try {
            record(new DataOutputStream(records), hashedKey, data);
        } catch (IOException e) {
            return -1;
        }
        long written = appendRecords(records);
        // The map changes only after the bytes reached the file, so a failed write leaves memory
        // matching disk.
        if (written > 0) {
            entries().put(hashedKey, data);
        }
        return written;
    }

    /** Writes the first {@code count} entries: their encrypted bytes, or their removal when they have none. */
    public synchronized void writeAll(StorageEntry[] batch, int count) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(records);
        try {
            for (int i = 0; i < count; i++) {
                // Null slots are skipped, both here and when the map is updated below.
                if (batch[i] != null) {
                    record(out, batch[i].hashedKey, batch[i].data);
                }
            }
        } catch (IOException e) {
            return;
        }
        // As in append, the map is updated only when the file write succeeded.
        if (appendRecords(records) >= 0) {
            for (int i = 0; i < count; i++) {
                StorageEntry entry = batch[i];
                if (entry == null) {
                    continue;
                }
                if (entry.data == null) {
                    entries().remove(entry.hashedKey);
                } else {
                    entries().put(entry.hashedKey, entry.data);
                }
            }
        }
    }

    public synchronized void close() {
        // Drops the cached map; the next access reloads it from the file.
        entries = null;
    }
}
