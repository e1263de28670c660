/*
 * A Room data-access interface, with no query methods declared.
 */
package util;

import androidx.room.Dao;

@Dao
public interface EntryDao {
}
