/*
 * Gives AppDatabase a concrete Room implementation. createOpenHelper wires a delegate that
 * creates, drops and validates the tables and runs registered callbacks, then asks the configured
 * SQLite factory for the opener. clearAllTables empties the tables in one transaction,
 * createInvalidationTracker sets up change tracking, and each DAO getter builds its DAO once on
 * demand and caches it.
 */
package com.app.booster.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import util.EntryDao;
import util.EntryDao_Impl;
import util.RecordDao;
import util.RecordDao_Impl;
import app.util.StringDecoder;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile EntryDao entryDao;
    private volatile RecordDao recordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 matches AppDatabase, and RoomOpenHelper calls this delegate at each stage of
        // opening the schema.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Called only when the file has no schema yet; the statements run in the order
                // written, and an exception from any of them stops the rest.
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                // After the drops on a destructive fallback, each registered callback is told; the
                // null check skips this when no callback list is set.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored first so Room's later queries use it, and change tracking
                // is set up before any callback's onOpen runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before a migration changes tables; onPostMigrate has
                // nothing to restore.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // In each Column the fourth argument is the primary-key position, so the entry
                // with true and 1 is the not-null key, and the rest are nullable and outside the
                // key. No foreign keys or indices are expected.
                HashMap<String, TableInfo.Column> _columnsEntries = new HashMap(3);
                _columnsEntries.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, 1));
                _columnsEntries.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                _columnsEntries.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysEntries = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesEntries = new HashSet<>(0);
                TableInfo _infoEntries = new TableInfo(StringDecoder.decode(""), _columnsEntries, _foreignKeysEntries, _indicesEntries);
                TableInfo _existingEntries = TableInfo.read(_db, StringDecoder.decode(""));
                // TableInfo.read describes the live table, and any difference returns a failed
                // result whose message joins the expected and found descriptions, so the open
                // fails.
                if (!_infoEntries.equals(_existingEntries)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoEntries + StringDecoder.decode("") + _existingEntries);
                }
                // The second table is checked the same way, and only once the first table has
                // matched.
                HashMap<String, TableInfo.Column> _columnsRecords = new HashMap(5);
                _columnsRecords.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, 1));
                _columnsRecords.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                _columnsRecords.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                _columnsRecords.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                _columnsRecords.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecords = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecords = new HashSet<>(0);
                TableInfo _infoRecords = new TableInfo(StringDecoder.decode(""), _columnsRecords, _foreignKeysRecords, _indicesRecords);
                TableInfo _existingRecords = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoRecords.equals(_existingRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoRecords + StringDecoder.decode("") + _existingRecords);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder.decode(""), StringDecoder.decode(""));
        // Room's helper becomes the SQLite callback, so create, upgrade and open events from the
        // factory-built opener reach the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // because the deletes can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both statements share one transaction, so a failure in either leaves both tables
            // unchanged, and the finally block ends it either way.
            super.beginTransaction();
            _db.execSQL(StringDecoder.decode(""));
            _db.execSQL(StringDecoder.decode(""));
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a query runs and its cursor is closed at once; the last
            // statement runs only when no outer transaction is still open on this connection.
            _db.query(StringDecoder.decode("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decode(""));
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty because there are no shadow tables and no views.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public EntryDao getEntryDao() {
        // With double-checked creation, the unlocked read is fast once the DAO is built, and the
        // re-check under the lock stops two threads from each making a DAO. The volatile field
        // makes the finished DAO visible to other threads.
        if (this.entryDao != null) {
            return this.entryDao;
        }
        synchronized (this) {
            if (this.entryDao == null) {
                this.entryDao = new EntryDao_Impl(this);
            }
            return this.entryDao;
        }
    }

    @Override
    public RecordDao getRecordDao() {
        if (this.recordDao != null) {
            return this.recordDao;
        }
        synchronized (this) {
            if (this.recordDao == null) {
                this.recordDao = new RecordDao_Impl(this);
            }
            return this.recordDao;
        }
    }
}
