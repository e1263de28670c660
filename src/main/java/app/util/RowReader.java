package app.util;

import android.database.Cursor;

/** Reads one column of the current row; a column the query did not select leaves the model's default. */
final class RowReader {
    private RowReader() {
    }

    static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }
}
