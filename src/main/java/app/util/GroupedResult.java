package app.util;

import java.util.List;

/** The records and links found for one key. */
public class GroupedResult {
    public List<ItemRecord> records;
    public List<ItemLink> links;

    public GroupedResult() {
    }

    public GroupedResult(List<ItemRecord> records, List<ItemLink> links) {
        this.records = records;
        this.links = links;
    }
}
