/*
 * XORs the UTF-8 bytes of a value with a repeating key, then Base64-encodes the result without
 * line breaks.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * <p>上报字段的加密：与密钥逐字节异或后 Base64；密钥为空时原样返回</p>
 */
public final class StringCrypto {

    private StringCrypto() {
    }

    public static String transform(String value, String key) {
        // A null value or a null key returns the value unchanged.
        if (value == null || key == null || key.isEmpty()) {
            return value;
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data byte 4 uses key byte 1. XOR with the same
            // key again restores the bytes.
            data[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
