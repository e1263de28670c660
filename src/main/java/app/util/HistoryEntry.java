/*
 * Plain data holder: an id, a second id named refId, and a name.
 */
package app.util;

public class HistoryEntry {
    public long id;
    public long refId;
    public String name;
}
