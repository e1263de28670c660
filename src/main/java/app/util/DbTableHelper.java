package app.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public abstract class DbTableHelper<T> {
    public final String idColumn = "_id";
    public final String tableName;

    public abstract HashMap<String, String> getColumns();

    public abstract ContentValues toContentValues(T t);

    public DbTableHelper(String str) {
        this.tableName = str;
    }

    public void createTable(SQLiteDatabase sQLiteDatabase) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(this.tableName).append(" (");
            sb.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
            HashMap<String, String> columns = getColumns();
            if (columns != null) {
                for (String str : columns.keySet()) {
                    sb.append(str).append(" ").append(columns.get(str)).append(",");
                }
                StringBuilder deleteCharAt = sb.deleteCharAt(sb.length() - 1);
                sQLiteDatabase.execSQL(deleteCharAt.append(")").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertRow(SQLiteDatabase sQLiteDatabase, T t) {
        if (sQLiteDatabase == null || t == null) {
            return;
        }
        try {
            sQLiteDatabase.insert(this.tableName, null, toContentValues(t));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
