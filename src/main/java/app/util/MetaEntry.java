package app.util;

/**
 * The metadata half of a {@link SourcePair}.
 */
public class MetaEntry {
}
