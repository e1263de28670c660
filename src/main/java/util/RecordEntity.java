package util;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Row of the Room table {@code records}: an app's cache record, preloaded for the quick clean. */
@Entity(tableName = "records")
public class RecordEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String packageName;
    public String label;
    public String path;
    public Integer type;

    public String getPackageName() {
        return packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
