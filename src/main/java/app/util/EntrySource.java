package app.util;

/** Where a screen was opened from; screens hand its name on to the next one in their intents. */
public enum EntrySource {
    OUTER_FUNC
}
