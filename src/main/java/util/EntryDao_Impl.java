/*
 * Implements EntryDao, keeping the RoomDatabase it was constructed with.
 */
package util;

import androidx.room.RoomDatabase;

public final class EntryDao_Impl implements EntryDao {
    private final RoomDatabase __db;

    public EntryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
