/*
 * Base for single-table SQLite helpers. createTable builds the CREATE statement from the
 * subclass's column map with an autoincrement _id first, and insertRow writes one row converted by
 * toContentValues.
 */
package app.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public abstract class DbTableHelper<T> {
    public final String idColumn = "_id";
    public final String tableName;

    public abstract HashMap<String, String> getColumns();

    public abstract ContentValues toContentValues(T t);

    public DbTableHelper(String tableName) {
        this.tableName = tableName;
    }

    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(this.tableName).append(" (");
            // _id is always the first column, whatever getColumns returns.
            sb.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
            HashMap<String, String> columns = getColumns();
            if (columns != null) {
                // Column order follows HashMap iteration order, which is not the order the map was
                // filled in. Each entry is written as "name type," with a trailing comma.
                for (String column : columns.keySet()) {
                    sb.append(column).append(" ").append(columns.get(column)).append(",");
                }
                // Drops the final comma, so {title: TEXT} gives "CREATE TABLE t (_id INTEGER
                // PRIMARY KEY AUTOINCREMENT, title TEXT)". With a null map nothing is executed.
                // SQL errors, such as the table already existing, are printed rather than thrown.
                db.execSQL(sb.deleteCharAt(sb.length() - 1).append(")").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertRow(SQLiteDatabase db, T row) {
        if (db == null || row == null) {
            return;
        }
        try {
            // The row id or -1 that insert returns is discarded, so the caller cannot tell whether
            // the insert succeeded.
            db.insert(this.tableName, null, toContentValues(row));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
