package app.util;

/** An installed package and the user id its processes run under. */
public class ProcessEntry {
    public final String packageName;
    public final int uid;

    public ProcessEntry(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }
}
