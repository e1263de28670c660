package app.util;

/**
 * Thrown when a {@link ByteTransform} cannot transform its input.
 */
public class ProcessingException extends Exception {
}
