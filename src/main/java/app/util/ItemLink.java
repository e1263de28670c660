package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A link rule of RecordDatabase: a path tied to one or more keys (joined in {@link #key}) with a value. */
public class ItemLink {
    public long pathId;
    public String key;
    public String value;
    public String groupName;
    public int category;
    public int langType;
    public long timestamp;
    public int source;
    public String path;
    public String rootKey;

    /** The rows of the cursor; with a filter, only the rows it accepts. */
    public static List<ItemLink> fromCursor(Cursor cursor, ItemFilter<ItemLink> filter) {
        List<ItemLink> links = new ArrayList<>();
        while (cursor.moveToNext()) {
            ItemLink link = new ItemLink();
            link.pathId = RowReader.number(cursor, "pathId");
            link.key = RowReader.text(cursor, "key");
            link.value = RowReader.text(cursor, "value");
            link.groupName = RowReader.text(cursor, "groupName");
            link.category = (int) RowReader.number(cursor, "category");
            link.langType = (int) RowReader.number(cursor, "langType");
            link.timestamp = RowReader.number(cursor, "timestamp");
            link.source = (int) RowReader.number(cursor, "source");
            link.path = RowReader.text(cursor, "path");
            if (filter == null || filter.accept(link)) {
                links.add(link);
            }
        }
        return links;
    }
}
