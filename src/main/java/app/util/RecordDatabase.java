/*
 * Stores scan entries in a SQLite database reached through one lazily created instance, and reads
 * them back as records, links, album items and history lists. Writes come in through dispatchSync
 * or replaceEntries: saveBatch turns TaskEntry objects into ItemRecord and ItemLink rows via
 * buildRecords. Then, holding WRITE_LOCK, it deletes earlier rows for the same ids and writes the
 * new ones table by table inside transactions. Paths go through CipherUtils.encrypt with
 * CIPHER_KEY before storage, and most readers pass them back through CipherUtils.decrypt. Queries
 * are built by joining SQL fragments with key lists from joinKeys, bind the current mode from
 * ModeResolver, and drop rows whose path is empty.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDatabase extends SQLiteOpenHelper {

    /**
     * Number of rows queryPendingHistory treats as a full page; a result shorter than this resets
     * the stored history position to 0.
     */
    private static final int HISTORY_PAGE_SIZE = 10;
    /**
     * langType given to every ItemLink that buildRecords creates, whatever the entry's own
     * langType is.
     */
    private static final int DEFAULT_LINK_LANG_TYPE = 1;
    /**
     * Schema version passed to SQLiteOpenHelper, and returned by getDatabaseVersion when opening
     * the database fails.
     */
    public static final int DATABASE_VERSION = 8;
    /**
     * Single instance, created in getInstance.
     */
    private static RecordDatabase instance;
    /**
     * Size hint per key for the StringBuilder in joinKeys; with 3 keys the builder starts at 60
     * characters and grows if it needs more.
     */
    private static final int KEY_CAPACITY = 20;
    /**
     * Floor for getMaxTimestamp: a stored maximum that is not strictly greater than this is
     * replaced by it.
     */
    private static final long MIN_TIMESTAMP = 1446307200001L;
    /**
     * saveBatch builds rows only for entries whose status equals this; entries with any other
     * status are only deleted.
     */
    private static final int STATUS_ACTIVE = 0;
    public static final int SUBTYPE_MATCHED = 1;
    /**
     * Category value telling buildRecords to create no ItemRecord (recordCategory) or no ItemLink
     * (linkCategory) for an entry.
     */
    public static final int NO_CATEGORY = -1;
    /**
     * TASK_MODE values are passed by dispatchSync as the source type that buildRecords stores on
     * each row.
     */
    public static final int TASK_MODE_MERGED = 0;
    public static final int TASK_MODE_MATCHED = 1;
    public static final int SUBTYPE_UNKNOWN = 2;
    /**
     * Action codes for dispatchSync; its switch compares against the literals 10, 11 and 12, which
     * equal these constants.
     */
    public static final int TASK_DELETE_ALL = 10;
    public static final int TASK_PENDING_CLEAR = 11;
    public static final int TASK_REFRESH_DIMENSIONS = 12;
    private static final String SQL_RESERVED = StringLookup.decode("");
    /**
     * Passed as the limit argument of the paged query in queryPendingHistory.
     */
    public static final String HISTORY_QUERY_LIMIT = StringLookup.decode("");
    /**
     * Key handed to every CipherUtils.encrypt and decrypt call here, so stored paths and
     * preference values read back only with this same value.
     */
    public static final String CIPHER_KEY = StringLookup.decode("");
    /**
     * Query with one bound key, used by queryLinksByKey.
     */
    public static final String SQL_SELECT_BY_KEYS = StringLookup.decode("");
    /**
     * Query prefixes chosen by source 0, 1 or 2. The caller appends a key list from joinKeys, and
     * the item and map queries are bound with the mode from ModeResolver.
     */
    public static final String SQL_LINKS_PREFIX_1 = StringLookup.decode("");
    public static final String SQL_ITEMS_PREFIX_1 = StringLookup.decode("");
    public static final String SQL_EXTRA_QUERY = StringLookup.decode("");
    public static final String SQL_MAP_PREFIX_1 = StringLookup.decode("");
    public static final String SQL_LINKS_PREFIX_0 = StringLookup.decode("");
    public static final String SQL_ITEMS_PREFIX_0 = StringLookup.decode("");
    public static final String SQL_MAP_PREFIX_0 = StringLookup.decode("");
    public static final String SQL_MAP_PREFIX_2 = StringLookup.decode("");
    public static final String SQL_ITEMS_PREFIX_2 = StringLookup.decode("");
    public static final String SQL_LINKS_PREFIX_2 = StringLookup.decode("");
    public static final String SQL_EXTRA_STATEMENT = StringLookup.decode("");
    /**
     * Fifteen table names, addressed by index as the methods below use them: 0 is looked up by
     * group name and langType, 4 by langType and label, 5 by encrypted path, 7 by key, 9 by path
     * id, 10 is replaced as a whole by replaceEntries, 12 by key id and path id, 13 by key, and 14
     * by path root.
     */
    public static final String[] TABLE_NAMES = {
            StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""),
            StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""),
            StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode("")
    };
    /**
     * Nine statements, handed out unchanged by getSchemaStatements.
     */
    private static final String[] SCHEMA_STATEMENTS = {
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
    };
    /**
     * Held by saveBatch and replaceEntries so that their deletes and rewrites do not interleave;
     * the read methods do not take it.
     */
    private static final Object WRITE_LOCK = new Object();

    /**
     * Cached writable handle; null until the first ensureDatabaseOpen call.
     */
    private SQLiteDatabase database;

    /**
     * Private, so the only instance comes from getInstance; the database file is not opened here.
     */
    private RecordDatabase(Context context) {
        super(context, StringLookup.decode(""), null, DATABASE_VERSION);
        this.database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Every database method calls this first. It reuses the cached handle, and calls
     * getWritableDatabase again only when there is no handle or it has been closed.
     */
    private void ensureDatabaseOpen() {
        SQLiteDatabase current = this.database;
        if (current == null || !current.isOpen()) {
            this.database = this.getWritableDatabase();
        }
    }

    /**
     * Expands each TaskEntry into one ItemRecord and/or one ItemLink per part and appends them to
     * the two output lists. Entries with null or empty parts add nothing. For an entry with 3
     * parts, recordCategory 2 and linkCategory NO_CATEGORY, three ItemRecords and no ItemLinks are
     * added. Long.valueOf throws NumberFormatException for a non-numeric id, and neither this
     * method nor saveBatch catches it.
     */
    private void buildRecords(List<TaskEntry> list, int type, List<ItemRecord> itemRecords, List<ItemLink> itemLinks) {
        for (TaskEntry info : list) {
            List<TaskEntry.Part> parts = info.parts;
            if (parts != null && !parts.isEmpty()) {
                for (TaskEntry.Part part : parts) {
                    // The normalized key is shared by the record and the link built for this part,
                    // so both rows refer to the same key.
                    String md5 = TextNormalizer.normalize(part.key);
                    if (info.recordCategory != NO_CATEGORY) {
                        ItemRecord itemRecord = new ItemRecord();
                        itemRecord.pathId = Long.valueOf(info.id);
                        itemRecord.groupName = info.groupName;
                        itemRecord.key = md5;
                        itemRecord.category = info.recordCategory;
                        itemRecord.label = info.label;
                        itemRecord.altLabel = info.altLabel;
                        itemRecord.timestamp = info.timestamp;
                        itemRecord.source = type;
                        // Only normalized here; saveRecords later replaces this path in place with
                        // its encrypted form before storing it.
                        itemRecord.path = ReflectHelper.normalizePath(info.path);
                        itemRecord.langType = info.langType;
                        itemRecord.altLangType = info.altLangType;
                        itemRecord.labelGroup = info.labelGroup;
                        itemRecords.add(itemRecord);
                    }

                    if (info.linkCategory != NO_CATEGORY) {
                        ItemLink itemLink = new ItemLink();
                        itemLink.pathId = Long.valueOf(info.id);
                        itemLink.groupName = info.linkGroupName;
                        itemLink.key = md5;
                        itemLink.category = info.linkCategory;
                        itemLink.value = part.value;
                        itemLink.timestamp = info.timestamp;
                        itemLink.source = type;
                        itemLink.path = ReflectHelper.normalizePath(info.path);
                        itemLink.langType = DEFAULT_LINK_LANG_TYPE;
                        itemLinks.add(itemLink);
                    }
                }
            }
        }
    }

    /**
     * Keeps only the candidate keys that are not a prefix of any pending entry's path. It then
     * hands the entries and the surviving keys to saveBatch with type 1, so saveKeys stores the
     * survivors. Example: keys ["/a", "/b"] and an entry path "/a/x" leave ["/b"]. With
     * pendingDelete null or empty nothing is written at all, survivors included.
     */
    private void removeMatchedKeys(List<String> list, List<TaskEntry> pendingDelete) {
        if (list == null) {
            return;
        }

        // Removal happens on this copy while the loop walks the original list, which avoids
        // ConcurrentModificationException; remove drops only the first equal element.
        List<String> list1 = new ArrayList<>(list);

        System.currentTimeMillis();

        if (pendingDelete != null && !pendingDelete.isEmpty()) {
            for (TaskEntry k : pendingDelete) {
                // An entry with no path cannot match any prefix, so it is skipped.
                if (TextUtils.isEmpty(k.path)) {
                    continue;
                }

                for (String s : list) {
                    if (k.path.startsWith(s)) {
                        list1.remove(s);
                    }
                }
            }

            this.saveBatch(pendingDelete, 1, list1);
        }

    }

    /**
     * Writes each ItemRecord in one transaction and links it to rows in several tables by id. It
     * finds or inserts the key (index 7), the path row with its root (5 and 14), the group (0),
     * and the label plus an optional alternate label (4). It then inserts or updates the match row
     * (12), keyed by key id and path id. An exception is caught and the transaction ends without
     * setTransactionSuccessful, so SQLite rolls back the whole batch, not just the failing record.
     * As a side effect, each record's path field is replaced by its encrypted form.
     */
    private void saveRecords(List<ItemRecord> list) {
        Cursor cursor = null;

        try {
            this.ensureDatabaseOpen();
            this.database.beginTransaction();

            for (ItemRecord record : list) {
                // Looks up the key id and inserts the key when it is absent; insertWithOnConflict
                // with CONFLICT_IGNORE returns -1 if the insert is ignored.
                cursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[7] + StringLookup.decode(""), new String[]{record.key});
                long keyId;
                if (cursor.moveToFirst()) {
                    keyId = cursor.getInt(cursor.getColumnIndex(StringLookup.decode("")));
                } else {
                    ContentValues values = new ContentValues();
                    values.put(StringLookup.decode(""), record.key);
                    keyId = this.database.insertWithOnConflict(TABLE_NAMES[7], null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }

                this.closeQuietly(cursor);
                // The path root is the first segment after splitting on the StringLookup
                // separator, or the second segment when the path starts with the separator and the
                // first is empty. String.split treats that separator as a regular expression.
                String[] key = record.path.split(StringLookup.decode(""));
                String memo;
                if (key != null && key.length > 0) {
                    if (key[0].length() == 0) {
                        memo = TextNormalizer.normalize(key[1]);
                    } else {
                        memo = TextNormalizer.normalize(key[0]);
                    }
                } else {
                    memo = "";
                }

                // Encrypted before the lookup because the path table is searched by the stored,
                // encrypted value.
                record.path = CipherUtils.encrypt(record.path, CIPHER_KEY);
                Cursor pathCursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[5] + StringLookup.decode(""), new String[]{record.path});
                long pathId;
                // A new path resolves or creates its root row, then inserts the path row with the
                // entry's own id, which becomes pathId. An existing path keeps its stored id
                // instead.
                if (!pathCursor.moveToFirst()) {
                    Cursor rootCursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[14] + StringLookup.decode(""), new String[]{memo});
                    ContentValues values = new ContentValues();
                    long rootId;
                    if (!rootCursor.moveToFirst()) {
                        values.put(StringLookup.decode(""), memo);
                        rootId = this.database.insertWithOnConflict(TABLE_NAMES[14], null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        rootId = rootCursor.getLong(rootCursor.getColumnIndex(StringLookup.decode("")));
                    }

                    // This ContentValues is reused for the path row, so the root column is cleared
                    // out first.
                    values.clear();
                    values.put(StringLookup.decode(""), Long.valueOf(record.pathId));
                    values.put(StringLookup.decode(""), record.path);
                    values.put(StringLookup.decode(""), Long.valueOf(rootId));
                    values.put(StringLookup.decode(""), Integer.valueOf(record.source));
                    values.put(StringLookup.decode(""), Long.valueOf(record.timestamp));
                    this.database.insert(StringLookup.decode(""), null, values);
                    pathId = record.pathId;
                    this.closeQuietly(rootCursor);
                } else {
                    pathId = pathCursor.getLong(pathCursor.getColumnIndex(StringLookup.decode("")));
                }

                this.closeQuietly(pathCursor);
                // Group ids are shared by every record with the same group name and langType.
                cursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[0] + StringLookup.decode(""), new String[]{record.groupName, "" + record.langType});
                long groupId;
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(StringLookup.decode(""), record.groupName);
                    values.put(StringLookup.decode(""), Integer.valueOf(record.langType));
                    groupId = this.database.insertWithOnConflict(TABLE_NAMES[0], null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    groupId = cursor.getLong(cursor.getColumnIndex(StringLookup.decode("")));
                }

                this.closeQuietly(cursor);
                // Labels are matched on langType plus text; labelGroup is written only when a new
                // label row is created.
                cursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[4] + StringLookup.decode(""), new String[]{"" + record.langType, record.label});
                long labelId;
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(StringLookup.decode(""), Long.valueOf(record.labelGroup));
                    values.put(StringLookup.decode(""), Integer.valueOf(record.langType));
                    values.put(StringLookup.decode(""), record.label);
                    labelId = this.database.insertWithOnConflict(TABLE_NAMES[4], null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    labelId = cursor.getLong(cursor.getColumnIndex(StringLookup.decode("")));
                }

                this.closeQuietly(cursor);
                // An alternate label is stored only when it is present and its langType is not 1;
                // its row id is not used for the match row.
                if (!TextUtils.isEmpty(record.altLabel) && record.altLangType != 1) {
                    cursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[4] + StringLookup.decode(""), new String[]{"" + record.altLangType, record.altLabel});
                    if (!cursor.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        values.put(StringLookup.decode(""), Long.valueOf(record.labelGroup));
                        values.put(StringLookup.decode(""), Integer.valueOf(record.altLangType));
                        values.put(StringLookup.decode(""), record.altLabel);
                        this.database.insertWithOnConflict(TABLE_NAMES[4], null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        cursor.getLong(cursor.getColumnIndex(StringLookup.decode("")));
                    }

                    this.closeQuietly(cursor);
                }

                // The same arguments serve the existence check and the update's where clause. An
                // existing match for this key and path is overwritten with the new group,
                // category, flags and label.
                String[] matchArgs = new String[]{"" + keyId, "" + pathId};
                cursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[12] + StringLookup.decode(""), matchArgs);
                ContentValues values = new ContentValues();
                values.put(StringLookup.decode(""), Long.valueOf(keyId));
                values.put(StringLookup.decode(""), Long.valueOf(pathId));
                values.put(StringLookup.decode(""), Long.valueOf(groupId));
                values.put(StringLookup.decode(""), Integer.valueOf(record.category));
                values.put(StringLookup.decode(""), Integer.valueOf(record.flags));
                values.put(StringLookup.decode(""), Long.valueOf(labelId));
                if (!cursor.moveToFirst()) {
                    this.database.insert(TABLE_NAMES[12], null, values);
                } else {
                    this.database.update(TABLE_NAMES[12], values, StringLookup.decode(""), matchArgs);
                }

                this.closeQuietly(cursor);
            }

            // Reached only when every record went through; the commit itself happens in
            // endTransaction.
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Closes a cursor left open when an exception broke out of the loop.
            this.closeQuietly(cursor);
            if (this.database != null) {
                this.database.endTransaction();
            }

        }

    }

    /**
     * Writes ItemLinks in one transaction, resolving group and path ids the same way saveRecords
     * does, and keeps one row per path in index 9. A new path gets a full row. An existing row
     * gets this link's key added to its stored key list unless the key is already there. Example
     * with separator S: a stored "k1Sk2" plus key k3 becomes "k1Sk2Sk3", while key k2 leaves it
     * unchanged. Any exception rolls back the whole batch.
     */
    private void saveLinks(List<ItemLink> list) {
        try {
            this.ensureDatabaseOpen();
            this.database.beginTransaction();

            for (ItemLink ks : list) {
                Cursor cr1 = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[0] + StringLookup.decode(""), new String[]{ks.groupName, "" + ks.langType});
                long groupId;
                if (!cr1.moveToFirst()) {
                    ContentValues v = new ContentValues();
                    v.put(StringLookup.decode(""), ks.groupName);
                    v.put(StringLookup.decode(""), Integer.valueOf(ks.langType));
                    groupId = this.database.insertWithOnConflict(TABLE_NAMES[0], null, v, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    groupId = cr1.getLong(cr1.getColumnIndex(StringLookup.decode("")));
                }

                this.closeQuietly(cr1);
                // The root segment is taken the same way as in saveRecords.
                String[] k = ks.path.split(StringLookup.decode(""));
                String sql;

                if (k != null && k.length > 0) {
                    if (k[0].length() == 0) {
                        sql = TextNormalizer.normalize(k[1]);
                    } else {
                        sql = TextNormalizer.normalize(k[0]);
                    }
                } else {
                    sql = "";
                }

                // The path is replaced in place by its encrypted form, which is what the path
                // table is searched by.
                ks.path = CipherUtils.encrypt(ks.path, CIPHER_KEY);
                Cursor pathCursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[5] + StringLookup.decode(""), new String[]{ks.path});
                long pathId;
                if (!pathCursor.moveToFirst()) {
                    Cursor cursor2 = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[14] + StringLookup.decode(""), new String[]{sql});
                    ContentValues v3 = new ContentValues();
                    long rootId;
                    if (!cursor2.moveToFirst()) {
                        v3.put(StringLookup.decode(""), sql);
                        rootId = this.database.insertWithOnConflict(TABLE_NAMES[14], null, v3, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        rootId = cursor2.getLong(cursor2.getColumnIndex(StringLookup.decode("")));
                    }

                    v3.clear();
                    v3.put(StringLookup.decode(""), Long.valueOf(ks.pathId));
                    v3.put(StringLookup.decode(""), ks.path);
                    v3.put(StringLookup.decode(""), Long.valueOf(rootId));
                    v3.put(StringLookup.decode(""), Integer.valueOf(ks.source));
                    v3.put(StringLookup.decode(""), Long.valueOf(ks.timestamp));
                    this.database.insert(StringLookup.decode(""), null, v3);
                    pathId = ks.pathId;
                    this.closeQuietly(cursor2);
                } else {
                    pathId = pathCursor.getLong(pathCursor.getColumnIndex(StringLookup.decode("")));
                }

                this.closeQuietly(pathCursor);
                String[] pathArgs = new String[]{"" + pathId};
                // One link row per path id; later links for the same path only extend its key
                // list.
                Cursor linkCursor = this.database.rawQuery(StringLookup.decode("") + TABLE_NAMES[9] + StringLookup.decode(""), pathArgs);
                if (!linkCursor.moveToFirst()) {
                    ContentValues v2 = new ContentValues();
                    v2.put(StringLookup.decode(""), ks.key);
                    v2.put(StringLookup.decode(""), ks.value);
                    v2.put(StringLookup.decode(""), Long.valueOf(pathId));
                    v2.put(StringLookup.decode(""), Long.valueOf(groupId));
                    v2.put(StringLookup.decode(""), Integer.valueOf(ks.category));
                    this.database.insert(TABLE_NAMES[9], null, v2);
                } else {
                    String typeCol = linkCursor.getString(linkCursor.getColumnIndex(StringLookup.decode("")));
                    // A row whose key list is empty is left unchanged and this link is skipped.
                    // The cursor is closed before continue because continue skips the close at the
                    // end of the loop.
                    if (TextUtils.isEmpty(typeCol)) {
                        this.closeQuietly(linkCursor);
                        continue;
                    }
                    // Exact match against the split list, so a key that is only a substring of a
                    // stored key is still added.
                    if (!Arrays.asList(typeCol.split(StringLookup.decode(""))).contains(ks.key)) {
                        String whereClause = StringLookup.decode("");
                        ContentValues v2 = new ContentValues();
                        v2.put(StringLookup.decode(""), typeCol + StringLookup.decode("") + ks.key);
                        this.database.update(TABLE_NAMES[9], v2, whereClause, pathArgs);
                    }
                }

                this.closeQuietly(linkCursor);
            }

            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (this.database != null) {
                this.database.endTransaction();
            }

        }

    }

    /**
     * Replaces the stored rows for a batch of entries. Every entry with a non-empty id has its id
     * collected for deletion, but rows are built only for entries with STATUS_ACTIVE, so inactive
     * entries end up deleted and active ones rewritten. Rows are built outside WRITE_LOCK. Under
     * the lock the delete, the writes and the optional key list run in that order, so a batch's
     * own delete never removes the rows it writes. Entries with an empty id are ignored entirely.
     */
    private void saveBatch(List<TaskEntry> pending, int type, List<String> candidateKeys) {

        if (pending == null || pending.isEmpty()) {
            return;
        }

        List<String> keys = new ArrayList<>();
        List<TaskEntry> group = new ArrayList<>();
        ArrayList<ItemRecord> items = new ArrayList<>();
        ArrayList<ItemLink> links = new ArrayList<>();

        for (int i = 0; i < pending.size(); ++i) {
            TaskEntry k = pending.get(i);
            String key = k.id;
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
                if (k.status == STATUS_ACTIVE) {
                    group.add(k);
                }
            }
        }

        if (!group.isEmpty()) {
            buildRecords(group, type, items, links);
        }

        synchronized (WRITE_LOCK) {
            if (!keys.isEmpty()) {
                deleteByKeys(keys);
            }
            // Called even when items and links are empty, in which case saveAll does nothing.
            saveAll(items, links);
            if (candidateKeys != null) {
                saveKeys(candidateKeys);
            }
        }
    }

    /**
     * Adds each key to index 13 only when a query for it returns no rows, all in one transaction,
     * so a repeated key or one already stored is inserted once. Any exception rolls back every
     * insert from this list.
     */
    private void saveKeys(List<String> list) {
        Cursor cursor = null;

        try {
            this.ensureDatabaseOpen();
            this.database.beginTransaction();
            // One ContentValues is reused and cleared before each insert.
            ContentValues values = new ContentValues();

            for (String key : list) {
                cursor = this.database.query(TABLE_NAMES[13], null, StringLookup.decode(""), new String[]{key}, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    values.clear();
                    values.put(StringLookup.decode(""), key);
                    this.database.insert(TABLE_NAMES[13], null, values);
                }

                this.closeQuietly(cursor);
            }

            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.closeQuietly(cursor);
            if (this.database != null) {
                this.database.endTransaction();
            }

        }

    }

    /**
     * Records and links are saved in two separate transactions, so a failure in saveLinks does not
     * undo records that were already saved. An empty list skips its transaction.
     */
    private void saveAll(List<ItemRecord> itList, List<ItemLink> lsList) {
        System.currentTimeMillis();

        if (!itList.isEmpty()) {
            this.saveRecords(itList);
        }

        if (!lsList.isEmpty()) {
            this.saveLinks(lsList);
        }

    }

    /**
     * Deletes rows for the given ids from the match, link and path tables, each by adding the
     * joinKeys list to a fixed statement. The three statements run outside a transaction, so an
     * exception stops the remaining ones while earlier deletes stay applied, and the exception is
     * not passed on. saveBatch calls this only with a non-empty list, since joinKeys returns null
     * for an empty one.
     */
    private void deleteByKeys(List<String> keys) {
        String removeMatches = StringLookup.decode("") + TABLE_NAMES[12] + StringLookup.decode("") + joinKeys(keys);

        try {
            this.ensureDatabaseOpen();
            this.database.execSQL(removeMatches);
            String removeLinks = StringLookup.decode("") + TABLE_NAMES[9] + StringLookup.decode("") + joinKeys(keys);
            this.database.execSQL(removeLinks);
            String removePaths = StringLookup.decode("") + TABLE_NAMES[5] + StringLookup.decode("") + joinKeys(keys);
            this.database.execSQL(removePaths);
        } catch (Exception e) {
        }

    }

    /**
     * Chooses records by mode. Records with the given langType and a label are candidates, records
     * with another langType are misses, and matching records without a label are dropped. With at
     * least as many candidates as misses only the candidates are returned. With fewer, misses
     * sharing an id with a candidate are removed and the misses, then the candidates, are
     * returned. With no candidates all misses are returned. Example, mode 2: A(id 1, lang 2), B(id
     * 1, lang 1), C(id 2, lang 1) gives [C, A]. Null gives null.
     */
    private List<ItemRecord> filterByMode(int mode, List<ItemRecord> list1) {
        if (list1 == null) {
            return null;
        } else {
            List<ItemRecord> mCandidates = new ArrayList<>();
            List<ItemRecord> mHits = new ArrayList<>();
            List<ItemRecord> mMisses = new ArrayList<>();

            for (ItemRecord obj : list1) {
                if (obj.langType == mode) {
                    if (!TextUtils.isEmpty(obj.label)) {
                        mCandidates.add(obj);
                    }
                } else {
                    mMisses.add(obj);
                }
            }

            if (mCandidates.size() > 0) {
                if (mCandidates.size() >= mMisses.size()) {
                    mHits = mCandidates;
                } else if (mCandidates.size() < mMisses.size()) {

                    List<ItemRecord> duplicates = new ArrayList<>();

                    for (ItemRecord candidate : mCandidates) {
                        for (ItemRecord miss : mMisses) {
                            // Ids are compared with ==, and for each candidate only the first miss
                            // with the same id is collected.
                            if (candidate.id == miss.id) {
                                duplicates.add(miss);
                                break;
                            }
                        }
                    }

                    mMisses.removeAll(duplicates);
                    mHits.addAll(mMisses);
                    mHits.addAll(mCandidates);
                }
            } else {
                mHits = mMisses;
            }


            return mHits;
        }
    }

    /**
     * Same selection as filterByMode, applied to AlbumItem lists by langType, label and id.
     */
    private List<AlbumItem> filterAlbumsByMode(int mode, List<AlbumItem> list1) {
        if (list1 == null) {
            return null;
        } else {
            List<AlbumItem> candidates = new ArrayList<>();
            List<AlbumItem> matched = new ArrayList<>();
            List<AlbumItem> others = new ArrayList<>();

            for (AlbumItem obj : list1) {
                if (obj.langType == mode) {
                    if (!TextUtils.isEmpty(obj.label)) {
                        candidates.add(obj);
                    }
                } else {
                    others.add(obj);
                }
            }

            if (candidates.size() > 0) {
                if (candidates.size() >= others.size()) {
                    matched = candidates;
                } else if (candidates.size() < others.size()) {


                    List<AlbumItem> duplicates = new ArrayList<>();

                    for (AlbumItem candidate : candidates) {
                        for (AlbumItem other : others) {
                            if (candidate.id == other.id) {
                                duplicates.add(other);
                                break;
                            }
                        }
                    }

                    others.removeAll(duplicates);
                    matched.addAll(others);
                    matched.addAll(candidates);
                }
            } else {
                matched = others;
            }


            return matched;
        }
    }

    /**
     * Builds an item query from the prefix for this source, an optional package clause and the app
     * list. It binds the current mode, filters by mode unless the mode is 1, and drops rows with
     * empty paths. Both string arguments are copied into the SQL as they are, so callers pass
     * lists built by joinKeys. A source outside 0 to 2 adds no prefix. Paths come back in their
     * stored, encrypted form, and callers decrypt them. Returns null on any exception.
     */
    private List<ItemRecord> queryRecords(String appname, String pkg, int source, boolean skipChecks) {
        StringBuilder builder = new StringBuilder();
        if (source == 0) {
            builder.append(SQL_ITEMS_PREFIX_0);
        } else if (source == 1) {
            builder.append(SQL_ITEMS_PREFIX_1);
        } else if (source == 2) {
            builder.append(SQL_ITEMS_PREFIX_2);
        }

        if (!skipChecks) {
            builder.append(StringLookup.decode(""));
            builder.append(pkg);
        }

        builder.append(StringLookup.decode(""));
        builder.append(appname);
        Cursor cursor = null;
        List<ItemRecord> records;

        try {
            this.ensureDatabaseOpen();
            int mode = ModeResolver.resolve(BoostApplication.getInstance());
            cursor = this.database.rawQuery(builder.toString(), new String[]{String.valueOf(mode)});
            records = ItemRecord.fromCursor(cursor);
            if (mode != 1) {
                records = this.filterByMode(mode, records);
            }

            if (records != null && !records.isEmpty()) {
                // Walks backwards so that removing an element does not shift the ones not yet
                // visited.
                for (int i = records.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(records.get(i).path)) {
                        records.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return records;
    }

    /**
     * Runs a link query whose prefix depends on mode and whose tail is the given key list. The
     * filter reaches ItemLink.fromCursor only when mappings is non-null and includeAll is false.
     * With mappings null the rows are returned at once, without the empty-path pruning done in the
     * other branch. Returns null on an exception; paths stay encrypted.
     */
    private List<ItemLink> queryLinks(String keys, ItemFilter<ItemLink> mappings, int mode, boolean includeAll) {
        Cursor cr = null;

        try {
            String prefix = "";
            if (mode == 0) {
                prefix = SQL_LINKS_PREFIX_0;
            } else if (mode == 1) {
                prefix = SQL_LINKS_PREFIX_1;
            } else if (mode == 2) {
                prefix = SQL_LINKS_PREFIX_2;
            }

            this.ensureDatabaseOpen();
            cr = this.database.rawQuery(prefix + keys, null);
            if (mappings == null) {
                return ItemLink.fromCursor(cr, null);
            }

            List<ItemLink> ret;
            if (!includeAll) {
                ret = ItemLink.fromCursor(cr, mappings);
            } else {
                ret = ItemLink.fromCursor(cr, null);
            }

            if (ret != null && !ret.isEmpty()) {
                for (int i = ret.size() - 1; i >= 0; --i) {
                    ItemLink k = ret.get(i);
                    if (TextUtils.isEmpty(k.path)) {
                        ret.remove(i);
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            return null;
        } finally {
            if (cr != null) {
                cr.close();
            }

        }
    }

    /**
     * Reads every row of index 10 into PreferenceEntry objects; returns null on failure.
     */
    private List<PreferenceEntry> queryEntries() {
        Cursor cursor = null;

        try {
            this.ensureDatabaseOpen();
            cursor = this.database.query(TABLE_NAMES[10], null, null, null, null, null, null);
            return PreferenceEntry.fromCursor(cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Creates the single instance on first use, with double-checked locking on the class, using
     * the application context from BoostApplication. ConfigLoader.load and
     * Settings2.setEnabled(false) run once, inside the lock, just before construction.
     */
    public static RecordDatabase getInstance() {
        if (instance == null) {
            synchronized (RecordDatabase.class) {
                if (instance == null) {
                    ConfigLoader.load();
                    Settings2.setEnabled(false);
                    instance = new RecordDatabase(BoostApplication.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * Builds a list fragment for SQL: an opening piece, then each non-empty key wrapped in fixed
     * pieces, a separator after every key that is not at the last index, and a closing piece.
     * Example: ["a", "b", "c"] gives opening, wrapped a, separator, wrapped b, separator, wrapped
     * c, closing. Keys are copied into the text as they are. Returns null for an empty list; a
     * null list throws NullPointerException on size().
     */
    public static String joinKeys(List<String> keys) {
        int size = keys.size();
        if (size == 0) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(KEY_CAPACITY * size);
            builder.append(StringLookup.decode(""));

            for (int i = 0; i < size; ++i) {
                if (!TextUtils.isEmpty(keys.get(i))) {
                    builder.append(StringLookup.decode(""));
                    builder.append(keys.get(i));
                    builder.append(StringLookup.decode(""));
                    if (i + 1 < size) {
                        builder.append(StringLookup.decode(""));
                    }
                }
            }

            builder.append(StringLookup.decode(""));
            return builder.toString();
        }
    }

    /**
     * Hands out the internal array itself, so a change made by one caller is seen by later
     * callers.
     */
    public static String[] getSchemaStatements() {
        return SCHEMA_STATEMENTS;
    }

    /**
     * Reads one stored maximum and never returns less than MIN_TIMESTAMP. No row, a stored 0, a
     * value equal to the floor, or an exception all give MIN_TIMESTAMP. A stored value one above
     * the floor is returned unchanged.
     */
    public long getMaxTimestamp() {
        Cursor cr = null;
        long ts = MIN_TIMESTAMP;
        long base;

        try {
            String sql = StringLookup.decode("");
            this.ensureDatabaseOpen();
            cr = this.database.rawQuery(sql, null);
            base = 0L;
            if (cr != null) {
                if (cr.moveToFirst()) {
                    base = cr.getLong(cr.getColumnIndex(StringLookup.decode("")));
                }
                // Closed here and again in finally; closeQuietly skips a cursor that is already
                // closed.
                cr.close();
            }
        } catch (Exception e) {
            return MIN_TIMESTAMP;
        } finally {
            this.closeQuietly(cr);
        }

        return base > MIN_TIMESTAMP ? base : ts;
    }

    /**
     * Runs two fixed statements outside WRITE_LOCK and outside a transaction. If the first throws,
     * the second is skipped and the exception is not passed on.
     */
    public void resetTables() {
        String sql = StringLookup.decode("");
        String sql1 = StringLookup.decode("");

        try {
            this.ensureDatabaseOpen();
            this.database.execSQL(sql);
            this.database.execSQL(sql1);
        } catch (Exception e) {
        }

    }

    /**
     * Routes a sync request by action. 10 saves the entries with TASK_MODE_MATCHED as source, 11
     * with TASK_MODE_MERGED, and 12 prunes the pending keys against the entries' paths and then
     * saves. Any other action does nothing, and only action 12 uses pending.
     */
    public void dispatchSync(List<String> pending, List<TaskEntry> entries, int action) {
        switch (action) {
            case 10:
                this.saveBatch(entries, RecordDatabase.TASK_MODE_MATCHED, null);
                break;
            case 11:
                this.saveBatch(entries, RecordDatabase.TASK_MODE_MERGED, null);
                break;
            case 12:
                this.removeMatchedKeys(pending, entries);
                break;
            default:
                break;
        }

    }

    /**
     * Replaces all rows of index 10 with the given list in one transaction under WRITE_LOCK.
     * Returns false for null without touching the database, and false after rolling back if any
     * step throws. An empty list clears the table and returns true.
     */
    public boolean replaceEntries(List<PreferenceEntry> list) {
        if (list == null) {
            return false;
        } else {
            synchronized (WRITE_LOCK) {
                try {
                    this.ensureDatabaseOpen();
                    this.database.beginTransaction();
                    this.database.delete(TABLE_NAMES[10], null, null);

                    for (PreferenceEntry entry : list) {
                        ContentValues values = new ContentValues();
                        values.put(StringLookup.decode(""), entry.name);
                        values.put(StringLookup.decode(""), entry.value);
                        values.put(StringLookup.decode(""), Integer.valueOf(entry.type));
                        this.database.insert(TABLE_NAMES[10], null, values);

                    }

                    this.database.setTransactionSuccessful();
                } catch (Exception e) {
                    return false;
                } finally {
                    // inTransaction covers the case where opening the database or beginTransaction
                    // threw before any transaction existed.
                    if (this.database != null && this.database.inTransaction()) {
                        this.database.endTransaction();
                    }

                }

                return true;
            }


        }

    }

    /**
     * Ignores null and already-closed cursors, so it can be called more than once on the same
     * cursor.
     */
    public void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

    /**
     * Looks up records for a key list with SQL_ITEMS_PREFIX_2, using the same mode filtering and
     * empty-path pruning as queryRecords. Returns null when the join is empty or on an exception.
     * Paths are returned as stored, without CipherUtils.decrypt.
     */
    public List<ItemRecord> queryRecordsByKeys(List<String> keys) {
        String joined = joinKeys(keys);
        if (TextUtils.isEmpty(joined)) {
            return null;
        } else {
            StringBuilder k = new StringBuilder();
            k.append(SQL_ITEMS_PREFIX_2);
            k.append(StringLookup.decode(""));
            k.append(joined);
            Cursor cursor = null;
            List<ItemRecord> k1;

            try {
                this.ensureDatabaseOpen();
                int mode = ModeResolver.resolve(BoostApplication.getInstance());
                cursor = this.database.rawQuery(k.toString(), new String[]{String.valueOf(mode)});
                k1 = ItemRecord.fromCursor(cursor);
                if (mode != 1) {
                    k1 = this.filterByMode(mode, k1);
                }

                if (k1 != null && !k1.isEmpty()) {
                    for (int i = k1.size() - 1; i >= 0; --i) {
                        if (TextUtils.isEmpty(k1.get(i).path)) {
                            k1.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return k1;
        }
    }

    /**
     * Runs SQL_ITEMS_PREFIX_1 with a fixed clause and the prefix appended as it is, then filters
     * and prunes like queryRecordsByKeys. Paths stay as stored; returns null on an exception.
     */
    public List<ItemRecord> queryRecordsByPrefix(String prefix) {
        String sql = new StringBuilder().append(SQL_ITEMS_PREFIX_1).append(StringLookup.decode("") + prefix).toString();
        Cursor cursor = null;
        List<ItemRecord> k2;

        try {
            this.ensureDatabaseOpen();
            int mode = ModeResolver.resolve(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(mode)});
            k2 = ItemRecord.fromCursor(cursor);
            if (mode != 1) {
                k2 = this.filterByMode(mode, k2);
            }

            if (k2 != null && !k2.isEmpty()) {
                for (int i = k2.size() - 1; i >= 0; --i) {
                    ItemRecord r = k2.get(i);
                    if (TextUtils.isEmpty(r.path)) {
                        k2.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return k2;
    }

    /**
     * Album query for a key list, with a prefix chosen by source; a source outside 0 to 2 leaves
     * only the key list as the SQL. Filters with filterAlbumsByMode unless the mode is 1 and
     * prunes empty paths. Returns null on an empty join or an exception.
     */
    public List<AlbumItem> queryMappedItems(List<String> keys, int source) {
        String joined = joinKeys(keys);
        if (TextUtils.isEmpty(joined)) {
            return null;
        } else {
            String prefix = source == 0 ? SQL_MAP_PREFIX_0 : source == 1 ? SQL_MAP_PREFIX_1 : source == 2 ? SQL_MAP_PREFIX_2 : "";

            StringBuilder k = new StringBuilder(prefix);

            k.append(joined);
            Cursor cursor = null;
            List<AlbumItem> k2;

            try {
                this.ensureDatabaseOpen();
                int mode = ModeResolver.resolve(BoostApplication.getInstance());
                cursor = this.database.rawQuery(k.toString(), new String[]{String.valueOf(mode)});
                k2 = AlbumItem.fromCursor(cursor);
                if (mode != 1) {
                    k2 = this.filterAlbumsByMode(mode, k2);
                }

                if (k2 != null && !k2.isEmpty()) {
                    for (int i = k2.size() - 1; i >= 0; --i) {
                        AlbumItem r = k2.get(i);
                        if (TextUtils.isEmpty(r.path)) {
                            k2.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return k2;
        }
    }

    /**
     * Combines records and links for the app keys, filtered by filterKeys, into one GroupedResult
     * with decrypted paths. Returns null when either list is null, either join is empty, or both
     * queries find nothing. Otherwise records or links may stay unset when only the other was
     * found.
     */
    public GroupedResult queryGrouped(List<String> appKeys, List<String> filterKeys, int source) {
        GroupedResult result = null;
        if (filterKeys != null && appKeys != null) {
            String joinedFilter = joinKeys(filterKeys);
            if (joinedFilter == null) {
                return null;
            }

            String joinedApps = joinKeys(appKeys);
            // The KeyFilter goes to queryLinks as its filter, while the joined filter keys go into
            // the records SQL.
            KeyFilter filter = new KeyFilter(filterKeys);
            if (TextUtils.isEmpty(joinedApps)) {
                return null;
            }

            List<ItemRecord> records = this.queryRecords(joinedApps, joinedFilter, source, false);
            List<ItemLink> links = this.queryLinks(joinedApps, filter, source, false);
            if (records != null && !records.isEmpty()) {
                result = new GroupedResult();

                for (ItemRecord record : records) {
                    record.path = CipherUtils.decrypt(record.path, CIPHER_KEY);
                }

                result.records = records;
            }

            if (links != null && !links.isEmpty()) {
                if (result == null) {
                    result = new GroupedResult();
                }

                for (ItemLink link : links) {
                    link.path = CipherUtils.decrypt(link.path, CIPHER_KEY);
                }

                result.links = links;
            }
        }

        return result;
    }

    /**
     * Runs caller SQL that must take exactly one bound parameter, which receives the current mode.
     * Rows are filtered by mode unless it is 1. In the same backward pass each row is either
     * dropped for an empty path or has its path decrypted. Empty SQL or any exception returns
     * Collections.emptyList, which cannot be modified.
     */
    public List<ItemRecord> queryRecordsBySql(String sql) {
        if (TextUtils.isEmpty(sql)) {
            return Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<ItemRecord> records;

            try {
                this.ensureDatabaseOpen();
                int mode = ModeResolver.resolve(BoostApplication.getInstance());
                cursor = this.database.rawQuery(sql, new String[]{String.valueOf(mode)});
                records = ItemRecord.fromCursor(cursor);
                if (mode != 1) {
                    records = this.filterByMode(mode, records);
                }

                if (records != null && !records.isEmpty()) {
                    for (int i = records.size() - 1; i >= 0; --i) {
                        ItemRecord r = records.get(i);
                        if (TextUtils.isEmpty(r.path)) {
                            records.remove(i);
                        } else {
                            r.path = CipherUtils.decrypt(r.path, CIPHER_KEY);
                        }
                    }
                }
            } catch (Exception e) {
                return Collections.emptyList();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return records;
        }
    }

    /**
     * Reads one page of id and reference-id pairs from the path table, with
     * Settings2.getHistoryCursor as the second selection argument, then updates that stored
     * position. Returns null, leaving the position unchanged, when no rows come back or on an
     * exception.
     */
    public List<HistoryEntry> queryPendingHistory() {
        Cursor cr = null;

        try {
            this.ensureDatabaseOpen();
            cr = this.database.query(TABLE_NAMES[5], new String[]{StringLookup.decode(""), StringLookup.decode("")}, StringLookup.decode(""), new String[]{StringLookup.decode(""), String.valueOf(Settings2.getHistoryCursor())}, null, null, StringLookup.decode(""), RecordDatabase.HISTORY_QUERY_LIMIT);
            if (cr == null) {
                return null;
            }

            List<HistoryEntry> entries = new ArrayList<>();

            int idIndex = cr.getColumnIndex(StringLookup.decode(""));
            int refIndex = cr.getColumnIndex(StringLookup.decode(""));

            while (cr.moveToNext()) {
                HistoryEntry entry = new HistoryEntry();
                entry.id = cr.getLong(idIndex);
                entry.refId = cr.getLong(refIndex);
                entries.add(entry);
            }

            if (entries.size() <= 0) {
                return null;
            }

            // a short page means the end was reached
            if (entries.size() < HISTORY_PAGE_SIZE) {
                Settings2.setHistoryCursor(0L);
            } else {
                // Example: 10 rows ending at id 57 store 57, so the next call passes 57; 4 rows
                // would have stored 0 instead.
                Settings2.setHistoryCursor(entries.get(entries.size() - 1).id);
            }

            return entries;
        } catch (Exception e) {
            return null;
        } finally {
            this.closeQuietly(cr);
        }

    }

    /**
     * Reports the version of the open database, or DATABASE_VERSION if opening it fails.
     */
    public int getDatabaseVersion() {
        try {
            this.ensureDatabaseOpen();
            return this.database.getVersion();
        } catch (Exception e) {
            return DATABASE_VERSION;
        }
    }

    /**
     * Album version of queryRecordsBySql, with one bound mode parameter, mode filtering and
     * empty-path pruning. Paths are not decrypted, and an exception returns null rather than an
     * empty list.
     */
    public List<AlbumItem> queryItemsBySql(String sql) {
        if (TextUtils.isEmpty(sql)) {
            return Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<AlbumItem> k2;

            try {
                this.ensureDatabaseOpen();
                int mode = ModeResolver.resolve(BoostApplication.getInstance());
                cursor = this.database.rawQuery(sql, new String[]{String.valueOf(mode)});
                k2 = AlbumItem.fromCursor(cursor);
                if (mode != 1) {
                    k2 = this.filterAlbumsByMode(mode, k2);
                }

                if (k2 != null && !k2.isEmpty()) {
                    for (int i = k2.size() - 1; i >= 0; --i) {
                        AlbumItem r = k2.get(i);
                        if (TextUtils.isEmpty(r.path)) {
                            k2.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return k2;
        }
    }

    /**
     * Runs SQL_SELECT_BY_KEYS with the key bound and decrypts every path, with no filter and no
     * empty-path pruning. A null key makes Android's bind step throw, which is caught here and
     * returns null.
     */
    public List<ItemLink> queryLinksByKey(String key) {
        Cursor cursor = null;

        List<ItemLink> links;
        try {
            this.ensureDatabaseOpen();
            cursor = this.database.rawQuery(RecordDatabase.SQL_SELECT_BY_KEYS, new String[]{key});
            links = ItemLink.fromCursor(cursor, null);
            if (links != null) {
                for (ItemLink link : links) {
                    link.path = CipherUtils.decrypt(link.path, CIPHER_KEY);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return links;
    }

    /**
     * Runs caller SQL with no bound arguments, applies the optional filter through
     * ItemLink.fromCursor, drops empty paths and decrypts the rest. Empty SQL or an exception
     * returns an empty list that cannot be modified.
     */
    public List<ItemLink> queryLinksBySql(String sql, ItemFilter<ItemLink> filter) {
        if (TextUtils.isEmpty(sql)) {
            return Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<ItemLink> k2;

            try {
                this.ensureDatabaseOpen();
                cursor = this.database.rawQuery(sql, null);

                // Both branches pass the same value, since filter is null in the first one.
                if (filter == null) {
                    k2 = ItemLink.fromCursor(cursor, null);
                } else {
                    k2 = ItemLink.fromCursor(cursor, filter);
                }

                if (k2 != null && !k2.isEmpty()) {
                    for (int i = k2.size() - 1; i >= 0; --i) {
                        ItemLink lk = k2.get(i);
                        if (TextUtils.isEmpty(lk.path)) {
                            k2.remove(i);
                        } else {
                            lk.path = CipherUtils.decrypt(lk.path, CIPHER_KEY);
                        }
                    }
                }
            } catch (Exception e) {
                return Collections.emptyList();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return k2;
        }
    }

    /**
     * Groups the records and links for the given keys by the normalized root segment of each
     * decrypted path. Example: two records whose paths share root a and one link with root b give
     * a map where a holds both records and b holds the link. Each input key is then translated
     * through keyMap and normalized, and a mapped key with no group is added with a null value, so
     * callers can see which keys had no data. keyMap must be non-null. Returns null for a null
     * list or an empty join.
     */
    public Map<String, GroupedResult> groupByKey(List<String> keys, int source, Map<String, String> keyMap) {
        if (keys == null) {
            return null;
        } else {
            String joined = joinKeys(keys);
            if (TextUtils.isEmpty(joined)) {
                return null;
            } else {
                List<ItemRecord> records = this.queryRecords(joined, null, source, true);
                List<ItemLink> links = this.queryLinks(joined, null, source, true);

                Map<String, GroupedResult> resultMap = new HashMap<>();

                for (int i = 0; records != null && i < records.size(); ++i) {
                    ItemRecord r = records.get(i);
                    r.path = CipherUtils.decrypt(r.path, CIPHER_KEY);
                    // Rows whose decrypted path is empty are left out of every group.
                    if (!TextUtils.isEmpty(r.path)) {
                        String root;
                        // A path that starts with the separator has an empty first segment, so its
                        // root is the second segment.
                        if (r.path.startsWith(StringLookup.decode(""))) {
                            root = r.path.split(StringLookup.decode(""))[1];
                        } else {
                            root = r.path.split(StringLookup.decode(""))[0];
                        }

                        r.rootKey = ReflectHelper.normalizeKey(root);
                        GroupedResult group = resultMap.get(r.rootKey);
                        if (group == null) {
                            group = new GroupedResult(new ArrayList(), new ArrayList());
                            resultMap.put(r.rootKey, group);
                        }

                        group.records.add(r);
                    }
                }

                for (int kz = 0; links != null && kz < links.size(); ++kz) {
                    ItemLink lk = links.get(kz);
                    lk.path = CipherUtils.decrypt(lk.path, CIPHER_KEY);
                    if (!TextUtils.isEmpty(lk.path)) {
                        String root;
                        if (lk.path.startsWith(StringLookup.decode(""))) {
                            root = lk.path.split(StringLookup.decode(""))[1];
                        } else {
                            root = lk.path.split(StringLookup.decode(""))[0];
                        }

                        lk.rootKey = ReflectHelper.normalizeKey(root);
                        GroupedResult group = resultMap.get(lk.rootKey);
                        if (group == null) {
                            group = new GroupedResult(new ArrayList(), new ArrayList());
                            resultMap.put(lk.rootKey, group);
                        }

                        group.links.add(lk);
                    }
                }

                for (String out : keys) {
                    String mapped = ReflectHelper.normalizeKey(keyMap.get(out));
                    if (mapped != null && resultMap.get(mapped) == null) {
                        resultMap.put(mapped, null);
                    }
                }

                return resultMap;
            }
        }
    }

    /**
     * Reads the single column of index 13, which saveKeys fills, and keeps only non-empty names,
     * in cursor order. Returns null on failure.
     */
    public List<HistoryEntry> queryHistoryNames() {
        Cursor cr = null;

        try {
            this.ensureDatabaseOpen();
            cr = this.database.query(TABLE_NAMES[13], new String[]{StringLookup.decode("")}, null, null, null, null, null);
            if (cr == null) {
                return null;
            }

            List<HistoryEntry> entries = new ArrayList<>();

            int nameIndex = cr.getColumnIndex(StringLookup.decode(""));

            while (cr.moveToNext()) {
                HistoryEntry entry = new HistoryEntry();
                entry.name = cr.getString(nameIndex);
                if (!TextUtils.isEmpty(entry.name)) {
                    entries.add(entry);
                }
            }

            return entries;
        } catch (Exception e) {
            return null;
        } finally {
            this.closeQuietly(cr);
        }

    }

    /**
     * Decrypts the value of each row from queryEntries into an array in the same order. Returns
     * null when the table is empty or cannot be read.
     */
    public String[] queryKeysArray() {
        List<PreferenceEntry> entries = this.queryEntries();
        if (entries == null) {
            return null;
        } else {
            int size = entries.size();
            if (size < 1) {
                return null;
            } else {
                String[] values = new String[entries.size()];

                for (int i = 0; i < size; ++i) {
                    values[i] = CipherUtils.decrypt(entries.get(i).value, CIPHER_KEY);
                }

                return values;
            }
        }
    }

    /**
     * Wraps each decrypted value as a HistoryEntry name. The result is null exactly when
     * queryKeysArray is null, so an empty list is never returned.
     */
    public List<HistoryEntry> queryHistoryList() {
        String[] keys = this.queryKeysArray();
        List<HistoryEntry> entries = null;
        if (keys != null) {
            entries = new ArrayList<>();

            for (String key : keys) {
                HistoryEntry entry = new HistoryEntry();
                entry.name = key;
                entries.add(entry);
            }
        }

        return entries;
    }

}
