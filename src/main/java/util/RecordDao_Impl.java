/*
 * Carries out RecordDao.getAll against a RoomDatabase. It runs the query, looks up each column's
 * index once, and copies every row into a new RecordEntity. The cursor and statement are freed
 * whether or not the mapping succeeds.
 */
package util;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class RecordDao_Impl implements RecordDao {
    private final RoomDatabase __db;

    public RecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<RecordEntity> getAll() {
        final String _sql = "SELECT * FROM records";
        // Takes a statement with no bind arguments; it is handed back by release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Refuses to run the blocking query inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up once before the loop; a column missing from the result makes
            // this throw instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Sizes the list to the row count up front; an empty table gives an empty list, not
            // null.
            final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecordEntity _item = new RecordEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                // type is a nullable Integer: the isNull check keeps SQL NULL as null, whereas
                // getInt would read it as 0.
                _item.type = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
