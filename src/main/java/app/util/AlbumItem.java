/*
 * Turns each cursor row into an AlbumItem by reading columns by name through RowReader.
 */
package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A labelled path of RecordDatabase's mapped items. */
public class AlbumItem {
    public long id;
    public String label;
    public int langType;
    public String path;

    public static List<AlbumItem> fromCursor(Cursor cursor) {
        List<AlbumItem> items = new ArrayList<>();
        // Iteration starts from the cursor's current position, so a moved cursor yields only the
        // rows after it. The cursor ends past its last row and is not closed here.
        while (cursor.moveToNext()) {
            AlbumItem item = new AlbumItem();
            item.id = RowReader.number(cursor, "_id");
            item.label = RowReader.text(cursor, "label");
            // The column is read as a long and narrowed to int.
            item.langType = (int) RowReader.number(cursor, "langType");
            item.path = RowReader.text(cursor, "path");
            items.add(item);
        }
        return items;
    }
}
