package app.util;

/** Kinds of junk a scan finds, the keys of the junk list's data: one per scan category. */
public enum JunkType {
    APP_MEM,
    APP_TRASH_FILE,
    UNINSTALLED_APP,
    THUMBNAIL,
    TEMP_FILE,
    LOG_FILE,
    EMPTY_FOLDER,
    APK_FILE,
    LARGE_FILE,
    IMAGE_FILE,
    AD_FILE
}
