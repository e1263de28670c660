package app.util;

/**
 * Base type of the transforms ({@link ByteTransform}).
 */
public interface Transformer {
}
