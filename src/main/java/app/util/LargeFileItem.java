package app.util;

/** A large file found by the junk scan, with its name, kind and times. */
public class LargeFileItem extends JunkItem {
    public String fileName;
    /** The kind of file, as {@link SourceClassifier#getTypeCode} tells it. */
    public int fileType;
    public long lastModified;
    public long accessTime;
}
