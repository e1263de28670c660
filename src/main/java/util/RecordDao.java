/*
 * Room query interface that reads every row of the records table.
 */
package util;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecordDao {
    @Query("SELECT * FROM records")
    List<RecordEntity> getAll();
}
