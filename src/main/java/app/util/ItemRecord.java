/*
 * Holds one junk rule row and turns a cursor's rows into such records, reading each column by
 * name.
 */
package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A junk rule of RecordDatabase: a (encrypted) path with its group, category and label. */
public class ItemRecord {
    public long id;
    public long pathId;
    public String key;
    public String groupName;
    public int category;
    public int flags;
    public String label;
    public String altLabel;
    public int langType;
    public int altLangType;
    public long labelGroup;
    public long timestamp;
    public int source;
    public String path;
    public String rootKey;

    /**
     * Reads from the cursor's current position to its end with moveToNext, so a fresh cursor
     * yields every row and an empty one an empty list. Each row becomes one record with no
     * filtering, and integer columns are narrowed from long by a cast. The cursor is left open for
     * the caller.
     */
    public static List<ItemRecord> fromCursor(Cursor cursor) {
        List<ItemRecord> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            ItemRecord record = new ItemRecord();
            record.id = RowReader.number(cursor, "_id");
            record.pathId = RowReader.number(cursor, "pathId");
            record.key = RowReader.text(cursor, "key");
            record.groupName = RowReader.text(cursor, "groupName");
            record.category = (int) RowReader.number(cursor, "category");
            record.flags = (int) RowReader.number(cursor, "flags");
            record.label = RowReader.text(cursor, "label");
            record.langType = (int) RowReader.number(cursor, "langType");
            record.labelGroup = RowReader.number(cursor, "labelGroup");
            record.timestamp = RowReader.number(cursor, "timestamp");
            record.source = (int) RowReader.number(cursor, "source");
            record.path = RowReader.text(cursor, "path");
            records.add(record);
        }
        return records;
    }
}
