package app.util;

/**
 * A source half of a {@link SourcePair}.
 */
public class SourceEntry {
}
