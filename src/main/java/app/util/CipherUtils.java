/*
 * Turns strings into Base64 ciphertext and back, using AES/ECB/PKCS5Padding with a key made by
 * hashing the given key text. A fresh cipher is built per call, so no state is shared between
 * calls and a value must be decrypted with the same key text that encrypted it.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts the paths RecordDatabase stores: AES under the MD5 of the key, as Base64 text. */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line, with no newlines that a stored value would
            // carry.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The plain text, or null when the text was not encrypted under this key. */
    public static String decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // MD5 always gives 16 bytes, so any key text, whatever its length, becomes an AES-128 key.
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"));
        return cipher;
    }
}
