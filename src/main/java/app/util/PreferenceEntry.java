/*
 * Turns query rows into name, value and type entries, one entry per row.
 */
package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A named, typed (encrypted) value kept in a RecordDatabase table. */
public class PreferenceEntry {
    public String name;
    public String value;
    public int type;

    public static List<PreferenceEntry> fromCursor(Cursor cursor) {
        List<PreferenceEntry> entries = new ArrayList<>();
        // Advances from the cursor's current position, so rows already passed are skipped; the
        // cursor is left open.
        while (cursor.moveToNext()) {
            PreferenceEntry entry = new PreferenceEntry();
            entry.name = RowReader.text(cursor, "name");
            entry.value = RowReader.text(cursor, "value");
            // A missing or null type column gives 0, because RowReader.number returns 0 for both.
            entry.type = (int) RowReader.number(cursor, "type");
            entries.add(entry);
        }
        return entries;
    }
}
