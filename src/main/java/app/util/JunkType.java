package app.util;

/** Kinds of junk a scan finds. */
public enum JunkType {
    AD_FILE
}
