/*
 * Wraps the type of one report entry: three public string fields, each null until it is set.
 */
package app.util;

/**
 * <p>上报队列</p>
 */
public class RecordQueue {

    /**
     * <p>一条上报：键、值、附加值</p>
     */
    public static class Entry {
        public String key;
        public String value;
        public String extra;
    }
}
