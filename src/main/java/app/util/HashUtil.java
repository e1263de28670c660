package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** MD5 of a string: as 32 lower-case hex digits, or its first bytes. */
public final class HashUtil {

    private HashUtil() {
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first {@code length} bytes (at most 16) of the text's MD5. */
    public static byte[] digest(String text, int length) {
        return Arrays.copyOf(md5(text), Math.min(length, 16));
    }

    public static String hash(String text) {
        byte[] digest = md5(text);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
