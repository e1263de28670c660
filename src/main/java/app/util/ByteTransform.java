/*
 * Transformer whose operation maps a byte array to a new one or throws ProcessingException.
 */
package app.util;

public interface ByteTransform extends Transformer {
    public byte[] transform(byte[] bytes) throws ProcessingException;
}
