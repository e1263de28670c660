package app.util;

/** The categories a junk scan looks for and cleans. */
public enum CleanResult {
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
