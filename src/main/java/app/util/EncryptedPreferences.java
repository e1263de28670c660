/*
 * Key-value store that keeps values encrypted in a FileStorage file and writes them in the
 * background. load must run first: it checks the cipher against a probe entry and sets ready and
 * loaded, and every other call blocks in waitForLoad until then. put updates memoryCache and
 * queues a StorageEntry in pendingWrites. scheduleWrite then starts WriteTask, which encrypts up
 * to 200 entries per run and hands them to fileStorage. get checks memoryCache, then
 * pendingWrites, then the file. Both maps are guarded by lock, and the task's running flag is
 * guarded by scheduleLock.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

public final class EncryptedPreferences extends BasePreferences {
    public static final int TIMEOUT_MS = 1000;
    public static final TimerStat TIMER = new TimerStat(1);
    /**
     * Running count of entries handed to fileStorage across all instances; used only for the
     * average in the debug log.
     */
    public static int totalWriteCount = 0;
    public StorageConfig config;
    public Cipher cipher;
    public FileStorage fileStorage;
    public Object scheduleLock;
    public String name;
    /**
     * Values waiting to be written, in insertion order. The null key is reserved for the flush
     * callback that flushWith chains.
     */
    public HashMap<String, StorageEntry> pendingWrites;
    public HashMap<String, StorageEntry> cache;
    public Object lock = new Object();
    /**
     * ready turns true once load has finished, whether it succeeded or not; loaded is true only if
     * the store can actually be used.
     */
    public boolean ready = false;
    public boolean closed = false;
    public boolean loaded = false;//是否已经加载
    public WriteTask writeTask;
    public MemoryCache memoryCache;

    public EncryptedPreferences(Context context, StorageConfig config, String name) {
        this.cache = new LinkedHashMap<>();
        this.pendingWrites = new LinkedHashMap<>();
        this.writeTask = new WriteTask();
        this.scheduleLock = new Object();
        this.memoryCache = new MemoryCache();
        this.config = config;
        this.name = name;
        this.fileStorage = new FileStorage(context, config.getName(), name);
    }

    /**
     * Static access to the private per-key cipher key derivation.
     */
    public static byte[] keyFor(EncryptedPreferences preferences, String key) {
        return preferences.hashKey(key);
    }

    /**
     * 如果当前对象的ready标志为false，则一直等到它为true
     */
    private boolean waitForLoad() {
        synchronized (this) {
            // Waits again after each timeout until load sets ready and notifies, so callers never
            // go past this point before load has finished.
            while (!this.ready) {
                try {
                    if (DebugFlags.DEBUG) Logger.log("wait storage " + TIMEOUT_MS + "ms ...");
                    wait(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // False after a failed load, or a load with a null cipher, so callers then return their
        // default values.
        return this.loaded;
    }

    private void checkNotClosed() {
        // Two levels of closing are checked: the shared config and this single instance.
        if (config.isClosed()) {
            throw new RuntimeException("SecurePreferences " + config.getName() + " is closed.");
        }

        if (this.closed) {
            throw new RuntimeException(this.name + " is closed.");
        }
    }

    private byte[] hashKey(String key) {
        return HashUtil.digest(key, 16);
    }

    /**
     * The probe value is valid only if it decrypts to the int 1 that writeProbe stored. A
     * different cipher key fails here.
     */
    private boolean checkStoredValue(String key, byte[] input) {
        byte[] bi = cipher.decrypt(input, hashKey(key));
        return bi != null && ByteUtils.toInt(bi) == 1;
    }

    /**
     * Stores an encrypted int 1 under a fixed probe key. load uses it later to check that the
     * cipher matches the file.
     */
    private boolean writeProbe() {
        byte[] input = ByteUtils.fromInt(1);
        String probeHash = storageKey("t26a26ebfab9b4e5f9f39784402706fd6efdf7081");
        byte[] value = cipher.encrypt(input, hashKey(probeHash));
        if (value == null) return false;

        long byteAppended = fileStorage.append(probeHash, value);
        if (byteAppended <= 0 // 写入文件失败
        ) {
            return false;
        }
        return true;
    }

    /**
     * 是否包含该key
     */
    @Override
    public boolean contains(String key) {
        if (!waitForLoad()) return false;
        checkNotClosed();

        // 1、检查memoryCache缓存
        synchronized (this.lock) {
            Object memValue = memoryCache.get(key);
            // REMOVED is the sentinel for a deleted key, so a key removed in memory counts as
            // absent even if the file still has it.
            if (memValue == BasePreferences.REMOVED) return false; // REMOVE_FLAG
            if (memValue != null) return true;
        }
        // 2、检查目标查询文件
        return fileStorage.contains(storageKey(key));
    }

    /**
     * 获取缓存数据
     */
    @Override
    public <T> T get(String key, T defValue, Decoder<?> decoder) {
        // A store that is not loaded yields defValue instead of throwing.
        if (!waitForLoad()) return defValue;
        checkNotClosed();

        // 1、从pendingWrites+memoryCache缓存中读取值，若取到则直接返回
        synchronized (lock) {
            Object memValue = memoryCache.get(key);

            if (memValue == REMOVED) return defValue; // REMOVE_FLAG
            if (memValue != null) return (T) memValue;

            StorageEntry pending = pendingWrites.get(key);
            if (pending != null) {
                if (pending.value == REMOVED) { //REMOVE_FLAG
                    return defValue;
                } else if (pending.value != null) {
                    return (T) pending.value;
                }
            }
        }

        // 2、从加密文件读取数据，解码成目标对象
        String hash = storageKey(key);
        // The file read and decryption happen outside lock, so slow I/O does not block put or
        // other reads.
        byte[] dataBuffer = fileStorage.read(hash);
        byte[] plainData = cipher.decrypt(dataBuffer, hashKey(hash));
        Object loadValue = null;
        if (plainData != null) {
            loadValue = decoder.decode(plainData);
        }

        synchronized (lock) {
            // 3、缓存文件读取的数据，或者更新为最新的值
            // 3.1、从pendingWrites+memoryCache缓存中读取值，若取到则直接返回
            Object memValue = memoryCache.get(key);
            if (memValue == REMOVED) {//REMOVED
                return defValue;
            } else if (memValue != null) {
                return (T) memValue;
            }

            StorageEntry pending = pendingWrites.get(key);
            if (pending != null) {
                if (pending.value == REMOVED) {
                    return defValue;
                } else if (pending.value != null) {
                    return (T) pending.value;
                }
            }
            // 3.2、如果从文件中读取到目标值，且不与pendingWrites中的值匹配，则保存这个值
            if (loadValue != null) {
                memoryCache.put(key, loadValue);
                return (T) loadValue;
            }
            return defValue;
        }
    }

    /**
     * 更新缓存数据
     */
    @Override
    public <T> boolean put(String key, T value, Encoder<?> encoder) {
        if (!waitForLoad()) return false;
        checkNotClosed();

        synchronized (lock) {
            Object memValue = memoryCache.get(key);
            // An equal value already in memory needs no new write, so no entry is queued.
            if (memValue != null && memValue.equals(value)) {
                return true;
            }

            // 更新内存缓存
            memoryCache.put(key, value);

            // 保存待异步写文件的key，value和编码器
            StorageEntry entry = StorageEntry.obtain();
            entry.key = key;
            entry.value = value;
            entry.encoder = encoder;
            // A second put for the same key replaces the queued entry, so only the latest value is
            // written. LinkedHashMap keeps the key's first position.
            pendingWrites.put(key, entry);
        }
        // 异步刷新缓存（持久化）
        scheduleWrite(false);
        return true;
    }

    @Override
    public void flush() {
        // Blocks until the write task has run the callback queued by flushWith, or returns at once
        // when the store is not loaded.
        CountDownLatch latch = new CountDownLatch(1);
        flushWith(latch);
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    public void close() {
        // Flushing first means queued values reach the file before it is closed.
        flush();
        closed = true;
        fileStorage.close();
    }

    /**
     * 立即刷新缓存，写完后释放latch
     */
    public void flushWith(final CountDownLatch latch) {
        // Nothing will be written, so the latch is released at once to keep flush from waiting
        // forever.
        if (!ready || !loaded) {
            latch.countDown();
            return;
        }

        synchronized (lock) {
            final Runnable previous;
            // An earlier flush that has not run yet is wrapped into the new callback, so both
            // latches are released by one run.
            if (pendingWrites.containsKey(null)) {
                StorageEntry entry = pendingWrites.remove(null);
                previous = (Runnable) entry.value;
                entry.recycle();
            } else {
                previous = null;
            }

            Runnable newRunnable = new Runnable() {
                @Override
                public void run() {
                    if (previous != null) {
                        previous.run();
                    }
                    latch.countDown();
                }
            };
            StorageEntry runnableEntry = StorageEntry.obtain();
            runnableEntry.key = null;
            runnableEntry.value = newRunnable;
            runnableEntry.encoder = null;
            // The callback is queued as an entry with a null key and a null encoder; writeBatch
            // recognizes it by that shape.
            pendingWrites.put(null, runnableEntry);
        }
        scheduleWriteTask(true, true);
    }

    /**
     * 通过混淆hash文件名
     */
    public String storageKey(String key) {
        // The key is combined with the instance name before hashing, so equal keys in different
        // stores map to different entries.
        return HashUtil.hash(this.name + key);
    }

    /**
     * 执行该方法，进行初始化相关状态
     */
    public void load(Cipher cipher) {
        synchronized (this.config) {
            config.prepare();
        }

        synchronized (this) {
            this.loaded = false;
            // Without a cipher the store is marked ready but not loaded, and waiters are woken
            // here because this return is outside the try.
            if (cipher == null) {
                this.ready = true;
                notifyAll();
                return;
            }
            try {
                this.cipher = cipher;

                // A new file gets the probe written first, so later loads can check the key
                // against it.
                if (!fileStorage.exists()) {
                    // 存储文件不存在：创建后写入校验数据
                    if (!fileStorage.create()) {
                        return;
                    }
                    if (!writeProbe()) {
                        return;
                    }
                    this.loaded = true;
                    this.closed = false;
                    return;
                }

                String probeFilename = storageKey("t26a26ebfab9b4e5f9f39784402706fd6efdf7081");
                // hash名，每次生成的仍然是相同结果
                byte[] testData = fileStorage.read(probeFilename);
                // An existing file with no probe gets one; a probe that does not decrypt to 1
                // leaves loaded false.
                if (testData == null) {
                    if (!writeProbe()) {
                        return;
                    }
                } else if (!checkStoredValue(probeFilename, testData)) {
                    return;
                }

                this.loaded = true;
                this.closed = false;
            } finally {
                // Runs on every return inside the try, so threads in waitForLoad always wake, even
                // after a failure.
                this.ready = true;
                this.notifyAll();
            }
        }
    }

    public boolean isUnavailable() {
        // Parsed as (ready && !loaded) || closed. A finished but failed load, or a closed store,
        // counts as unavailable; a load still in progress does not.
        return ready && !loaded || closed;
    }

    public void clear() {
        synchronized (lock) {
            memoryCache.clear();
        }
    }

    public boolean scheduleWrite(boolean updateImmediate) {
        return scheduleWriteTask(updateImmediate, false);
    }

    /**
     * 异步写文件
     */
    public boolean scheduleWriteTask(boolean updateImmediate, boolean force) {
        synchronized (scheduleLock) {
            // A normal write while a task is pending or running is merged into that task instead
            // of scheduling another.
            if (!updateImmediate && writeTask.running) {
                return true;
            }
            writeTask.running = true;
            if (force) {
                TaskScheduler.execute(writeTask);
            } else {
                // A forced flush runs at once; otherwise the task is delayed by 100 ms when marked
                // immediate and by 1000 ms when not.
                TaskScheduler.executeDelayed(writeTask, updateImmediate ? 100 : 1000);
            }
            return true;
        }
    }

    public class WriteTask implements Runnable {
        /**
         * Caps how many entries one run encrypts and writes. For example, 450 queued entries are
         * written as 200, 200 and 50, each later run scheduled through hasMore.
         */
        private static final int BATCH_SIZE = 200;
        public volatile boolean running = false;
        public volatile StorageEntry[] batch = new StorageEntry[BATCH_SIZE];

        @Override
        public void run() {
            int count = 0;
            try {
                TIMER.start(0);
                synchronized (scheduleLock) {
                    running = true;
                }
                // Writes are skipped until load has succeeded, and running is still cleared by the
                // finally block.
                if (!ready || !loaded) return;
                count = writeBatch();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                running = false;
                long time = TIMER.stop(0);
                if (DebugFlags.DEBUG && totalWriteCount > 0 && count > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("write ").append(name).append(':').append(count)
                            .append(" items in ").append(time).append("ms")
                            .append(", avg=").append(time / count).append("ms")
                            .append(", totalAvg=")
                            .append(TIMER.total(0) / totalWriteCount).append("ms")
                            .append(", totalCount=").append(totalWriteCount);
                    Logger.log(sb.toString());
                }
            }
        }

        public <T> int writeBatch() {
            StorageEntry flagEntry = null;

            int size = 0;

            boolean hasMore = false;

            synchronized (lock) {
                if (pendingWrites.isEmpty()) {
                    return 0;
                }

                for (int i = 0; i < batch.length; i++) {
                    // The array is reused between runs, so leftover entries from the last batch
                    // are cleared first.
                    batch[i] = null;
                }

                for (StorageEntry se : pendingWrites.values()) {
                    // The flush callback is pulled out of the batch so that it runs only after the
                    // data has been written.
                    if (se.key == null && se.encoder == null && se.value instanceof Runnable) {
                        flagEntry = se;
                        continue;
                    }
                    if (size < BATCH_SIZE) {
                        batch[size++] = se;
                    } else {
                        break;
                    }
                }

                if (flagEntry != null) {
                    pendingWrites.remove(null);
                }

                for (int i = 0; i < size; i++) {
                    if (batch[i] != null) {
                        pendingWrites.remove(batch[i].key);
                    }
                }

                // Checked while still holding the lock; anything left, or added meanwhile, gets
                // another run.
                hasMore = !pendingWrites.isEmpty();
            }

            for (int i = 0; i < size; i++) {
                StorageEntry entry = batch[i];
                if (entry != null) {
                    entry.hashedKey = storageKey(entry.key);
                    Object value = entry.value;
                    // A removed key is written with null data, which marks it for deletion in
                    // fileStorage.
                    if (value != REMOVED) {
                        try {
                            byte[] valueBytes = ((Encoder<Object>) entry.encoder).encode(value);
                            entry.data = cipher.encrypt(valueBytes, hashKey(entry.hashedKey));
                        } catch (RuntimeException e) {
                            // this value cannot be stored: the rest of the batch and a waiting flush go on
                            e.printStackTrace();
                            batch[i] = null;
                        }
                    } else {
                        entry.data = null;
                    }
                }
            }
            totalWriteCount += size;

            // 写数据
            fileStorage.writeAll(batch, size);

            if (flagEntry != null) {
                try {
                    ((Runnable) flagEntry.value).run();
                } catch (Throwable ignored) {
                }
            }

            // Leftover entries are scheduled with the 100 ms delay instead of the default 1000 ms.
            if (hasMore) {
                scheduleWrite(true);
            }

            return size;
        }

    }
}
