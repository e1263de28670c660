package app.util;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;

/**
 * 二进制位串编解码器。
 *
 * <p>实现 {@link BinaryDecoder} 和 {@link BinaryEncoder} 接口，提供字节数组与二进制位字符串之间的双向转换。
 * 值为 1 的位对应字符 '1'，值为 0 的位对应字符 '0'，每 8 位为一组恢复为一个字节。</p>
 */
public class BitStringCodec implements BinaryDecoder, BinaryEncoder {
    private static final int MASK_1 = 1;
    private static final int MASK_2 = MASK_1 << 1;
    private static final int MASK_4 = MASK_2 << 1;
    private static final int MASK_8 = MASK_4 << 1;
    private static final int MASK_16 = MASK_8 << 1;
    private static final int MASK_32 = MASK_16 << 1;
    private static final int MASK_64 = MASK_32 << 1;
    private static final int MASK_128 = MASK_64 << 1;

    private static final char[] EMPTY_CHARS = new char[0];
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final int[] BIT_MASKS = {
        MASK_1, MASK_2, MASK_4, MASK_8,
        MASK_16, MASK_32, MASK_64, MASK_128
    };

    /**
     * 将二进制位字符数组解码为字节数组。
     *
     * <p>从数组末尾起每 8 个位字符转换为一个字节，每组最后一个字符对应最低位。
     * 长度不是 8 的倍数时，开头多余的字符将被忽略。</p>
     *
     * @param binChars 由 '1'/'0' 组成的字符数组
     * @return 解码后的字节数组；空输入返回空字节数组
     */
    public static byte[] bitsToBytes(char[] binChars) {
        if ((binChars == null) || (binChars.length == 0)) {
            return EMPTY_BYTES;
        }

        byte[] b = new byte[binChars.length >> 3];
        for (int i = binChars.length - 1, j = 0; j < b.length; i -= BIT_MASKS.length, j++) {
            for (int k = 0; k < BIT_MASKS.length; k++) {
                if (binChars[i - k] == '1') {
                    b[j] |= BIT_MASKS[k];
                }
            }
        }

        return b;
    }

    /**
     * 将 ASCII 编码的二进制位字节数组解码为字节数组。
     *
     * <p>值为 0x31（字符 '1'）的元素表示该位为 1，其他值表示该位为 0。
     * 从数组末尾起每 8 个元素转换为一个字节，每组最后一个元素对应最低位。</p>
     *
     * @param binBytes ASCII 编码的二进制位字节数组
     * @return 解码后的字节数组；空输入返回空字节数组
     */
    public static byte[] asciiBitsToBytes(byte[] binBytes) {
        if (isEmpty(binBytes)) {
            return EMPTY_BYTES;
        }

        byte[] b = new byte[binBytes.length >> 3];
        for (int i = binBytes.length - 1, j = 0; j < b.length; i -= BIT_MASKS.length, j++) {
            for (int k = 0; k < BIT_MASKS.length; k++) {
                if (binBytes[i - k] == '1') {
                    b[j] |= BIT_MASKS[k];
                }
            }
        }

        return b;
    }

    /**
     * 将字节数组编码为 ASCII 格式的二进制位字节数组。
     *
     * <p>结果数组长度为输入长度的 8 倍，每个字节被拆分为 8 位，
     * '1' 字符（0x31）表示该位为 1，'0' 字符（0x30）表示该位为 0。</p>
     *
     * @param bytes 要编码的字节数组
     * @return ASCII 编码的二进制位字节数组；空输入返回空字节数组
     */
    public static byte[] bytesToAsciiBits(byte[] bytes) {
        if (isEmpty(bytes)) {
            return EMPTY_BYTES;
        }

        byte[] bin = new byte[bytes.length << 3];
        for (int i = bin.length - 1, j = 0; j < bytes.length; i -= BIT_MASKS.length, j++) {
            for (int k = 0; k < BIT_MASKS.length; k++) {
                if ((bytes[j] & BIT_MASKS[k]) == 0) {
                    bin[i - k] = '0';
                } else {
                    bin[i - k] = '1';
                }
            }
        }

        return bin;
    }

    /**
     * 将字节数组转换为二进制位字符数组。
     *
     * <p>每个字节被拆分为 8 个字符，最高位在前；'1' 表示该位为 1，'0' 表示该位为 0。
     * 结果字符数组长度为输入长度的 8 倍。</p>
     *
     * @param bytes 要转换的字节数组
     * @return 二进制位字符数组；空输入返回空字符数组
     */
    public static char[] bytesToBitChars(byte[] bytes) {
        if (isEmpty(bytes)) {
            return EMPTY_CHARS;
        }

        char[] bin = new char[bytes.length << 3];
        for (int i = bin.length - 1, j = 0; j < bytes.length; i -= BIT_MASKS.length, j++) {
            for (int k = 0; k < BIT_MASKS.length; k++) {
                if ((bytes[j] & BIT_MASKS[k]) == 0) {
                    bin[i - k] = '0';
                } else {
                    bin[i - k] = '1';
                }
            }
        }

        return bin;
    }

    /**
     * 将字节数组转换为二进制位字符串。
     *
     * <p>每个字节的 8 位分别对应字符 '1' 和 '0'，高位在前。</p>
     *
     * @param bytes 要转换的字节数组
     * @return 二进制位字符串；空输入返回空字符串
     */
    public static String bytesToBitString(byte[] bytes) {
        return new String(bytesToBitChars(bytes));
    }

    private static boolean isEmpty(byte[] bytes) {
        return (bytes == null) || (bytes.length == 0);
    }

    /**
     * 解码位串对象为字节数组。
     *
     * <p>支持的对象类型：</p>
     * <ul>
     *   <li>{@code null} — 返回空字节数组</li>
     *   <li>{@code byte[]} — 按 ASCII 位格式解码（每字节为 '0' 或 '1' 字符）</li>
     *   <li>{@code char[]} — 按 '0'/'1' 字符位格式解码</li>
     *   <li>{@code String} — 按 '0'/'1' 字符位格式解码</li>
     *   <li>其他类型 — 抛出 {@link DecoderException}</li>
     * </ul>
     *
     * @param ciphertext 要解码的对象
     * @return 解码后的字节数组
     * @throws DecoderException 当输入类型不支持时抛出
     */
    @Override
    public Object decode(Object ciphertext) throws DecoderException {
        if (ciphertext == null) {
            return EMPTY_BYTES;
        }

        if (ciphertext instanceof byte[]) {
            return asciiBitsToBytes((byte[]) ciphertext);
        }

        if (ciphertext instanceof char[]) {
            return bitsToBytes((char[]) ciphertext);
        }

        if (ciphertext instanceof String) {
            return bitsToBytes(((String) ciphertext).toCharArray());
        }

        throw new DecoderException("argument not a byte array");
    }

    /**
     * 将字节数组编码为 ASCII 格式的二进制位字节数组。
     *
     * @param ciphertext 要编码的字节数组
     * @return ASCII 编码的二进制位字节数组
     */
    @Override
    public byte[] encode(byte[] ciphertext) {
        return bytesToAsciiBits(ciphertext);
    }

    /**
     * 将对象编码为二进制位字符数组。
     *
     * <p>要求输入为 {@code byte[]} 类型，否则抛出 {@link EncoderException}。</p>
     *
     * @param ciphertext byte 数组类型的对象
     * @return 二进制位字符数组
     * @throws EncoderException 当输入类型不是 byte[] 时抛出
     */
    @Override
    public Object encode(Object ciphertext) throws EncoderException {
        if (!(ciphertext instanceof byte[])) {
            throw new EncoderException("argument not a byte array");
        }
        return bytesToBitChars((byte[]) ciphertext);
    }

    /**
     * 将二进制位字符串解码为字节数组。
     *
     * @param ciphertext '0'/'1' 字符序列的字符串
     * @return 解码后的字节数组；null 输入返回空字节数组
     */
    public byte[] decodeString(String ciphertext) {
        if (ciphertext == null) return EMPTY_BYTES;

        return bitsToBytes(ciphertext.toCharArray());
    }

    @Override
    public byte[] decode(byte[] ciphertext) {
        return asciiBitsToBytes(ciphertext);
    }
}
