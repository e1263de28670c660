/*
 * Stores each notification the cleaner took as a row of id, package, title, content and post time
 * in a single SQLite table. getInstance() shares one helper built on the application context, so
 * all callers use the same database. Rows are added one by one, removed by package and time or all
 * at once, and read back as JSON objects sorted by time, newest first.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The notifications the notification cleaner has taken from the status bar, newest first. */
public class NotificationDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "notifications.db";
    private static final String TABLE = "notifications";
    private static final String[] COLUMNS = {"id", "package", "title", "content", "time"};

    private static NotificationDatabase instance;

    private NotificationDatabase(Context context) {
        // Schema version 1; onUpgrade does nothing, so a higher version number would keep the old
        // table unchanged.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized NotificationDatabase getInstance(Context context) {
        // Synchronized, so concurrent first calls still create one helper.
        if (instance == null) {
            instance = new NotificationDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so inserting the same notification
        // twice keeps both rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER, package TEXT, title TEXT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(int id, String packageName, String title, String content, long time) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("package", packageName);
        values.put("title", title);
        values.put("content", content);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Removes one taken notification: the one of this app posted at this time. */
    public void delete(String packageName, long time) {
        // Removes every row matching both package and time, which can be more than one row if
        // duplicates were inserted.
        getWritableDatabase().delete(TABLE, "package = ? AND time = ?", new String[]{packageName, String.valueOf(time)});
    }

    /** Removes every taken notification. */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public List<JSONObject> getEntries() {
        List<JSONObject> entries = new ArrayList<>();
        // Sorted by time descending; the cursor indices 0 to 4 below follow the order of COLUMNS.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                JSONObject entry = new JSONObject();
                entry.put("id", cursor.getInt(0));
                entry.put("package", cursor.getString(1));
                entry.put("title", cursor.getString(2));
                entry.put("content", cursor.getString(3));
                entry.put("time", cursor.getLong(4));
                entries.add(entry);
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked; an empty table simply yields
            // an empty list.
            throw new IllegalStateException(e);
        }
        return entries;
    }
}
