package app.util;

import android.content.Context;

import java.io.File;

/** A named group of encrypted preference files, kept in one folder under the app's files. */
public class StorageConfig {

    private final File dir;
    private final String name;
    private volatile boolean closed;

    public StorageConfig(Context context, String name) {
        this.name = name;
        this.dir = new File(context.getFilesDir(), name);
    }

    public String getName() {
        return name;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Creates the group's folder. */
    public void prepare() {
        dir.mkdirs();
    }
}
