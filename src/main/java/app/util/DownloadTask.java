/*
 * Serializable description of one transfer job. It holds its own settings (timeouts, flags,
 * priority, size, tags, status, free-form extras) plus two TaskSource items, from which the
 * resolve methods read URLs, size, read timeout and an enabled flag. hasOverride decides which
 * item answers: the override item only when both source and target types are 1 and it is set,
 * otherwise the fallback. When the fallback is also null, the resolve methods return null, 0 or
 * true. The timeout getters return the task's own fields and are separate from resolveReadTimeout.
 */
package app.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DownloadTask implements Serializable {
    private String label;
    private int priority;
    private int maxRetries;
    private List<String> tags;
    private String category;
    private long size;
    private boolean cancelled;

    private int bufferSize = 200 * 1024;
    private int sourceType= 0;
    private int targetType = 0;

    /**
     * Public map that putExtra and getExtra also go through; a missing key reads as null.
     */
    public final HashMap<String, Object> extras = new HashMap<>();

    private String name;
    private TaskSource fallback;
    private TaskSource overrideItem;

    /**
     * Task-level timeouts default to 10000; the setters name their argument timeoutMs.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private int writeTimeout = 10000;
    private int flags = 0;

    public DownloadTask(String name, TaskSource fallbackItem, TaskSource overrideItem, int sourceType, int targetType) {
        this.name = name;
        this.fallback = fallbackItem;
        this.overrideItem = overrideItem;
        this.sourceType = sourceType;
        this.targetType = targetType;
    }

    /**
     * Example: with sourceType 1, targetType 0 and an override item set, hasOverride is false, so
     * the fallback's URL is returned.
     */
    public String resolveSourceUrl() {
        return hasOverride() ? overrideItem.getSourceUrl() : (fallback != null ? fallback.getSourceUrl() : null);
    }

    public String resolveTargetUrl() {
        return hasOverride() ? overrideItem.getTargetUrl() : (fallback != null ? fallback.getTargetUrl() : null);
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Reads from the chosen source item, not from the readTimeout field that getReadTimeout
     * returns; gives 0 when neither item applies.
     */
    public int resolveReadTimeout() {
        return hasOverride() ? overrideItem.getReadTimeout() : (fallback != null ? fallback.getReadTimeout() : 0);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPriority() {
        return priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getSize() {
        return size;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void setReadTimeout(int timeoutMs) {
        this.readTimeout = timeoutMs;
    }

    public void setConnectTimeout(int timeoutMs) {
        this.connectTimeout = timeoutMs;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Public fields, also written through setStatus and setMessage.
     */
    public int status;
    public String message;

    public long resolveSize() {
        return hasOverride() ? overrideItem.getSize() : (fallback != null ? fallback.getSize() : 0);
    }

    public void setWriteTimeout(int timeoutMs) {
        this.writeTimeout = timeoutMs;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Without an override, a null fallback counts as enabled, so a task with no source items
     * resolves to true.
     */
    public boolean resolveEnabled() {
        return hasOverride() ? overrideItem.isEnabled() : (fallback == null || fallback.isEnabled());
    }

    /**
     * All three conditions must hold; a type value other than 1 on either side always selects the
     * fallback.
     */
    public boolean hasOverride() {
        return sourceType == 1 && targetType == 1 && overrideItem != null;
    }
}
