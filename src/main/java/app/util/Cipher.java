/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, both directions going
 * through one helper that builds a fresh cipher per call.
 */
package app.util;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/** AES with a 16-byte key per entry; null in or a failed decryption gives null. */
public class Cipher {

    /**
     * A key of a length AES rejects, or bad padding on decryption, lands in the catch and yields
     * null.
     */
    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return run(javax.crypto.Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return run(javax.crypto.Cipher.DECRYPT_MODE, data, key);
    }
}
