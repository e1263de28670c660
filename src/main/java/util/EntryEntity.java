package util;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Row of the Room table {@code entries} (id plus two nullable columns, as AppDatabase_Impl validates). */
@Entity(tableName = "entries")
public class EntryEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String value;
}
