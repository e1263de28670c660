/*
 * Tests an encrypted key-value store kept in files/secure/main. Values are written through an
 * Encoder and read through a Decoder. They must survive a reopen, and the plain value must never
 * appear in the file. A file whose probe entry the store's cipher cannot read makes the store
 * unavailable, so reads return their defaults. The second test shows that a value whose encoder
 * throws is left out while other values are still written, and that close writes changes that are
 * still waiting. open() loads the store before returning it.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPreferencesTest {

    /**
     * UTF-8 encoder and decoder pair used for every string value in these tests.
     */
    private static final Encoder<Object> STRING_OUT = v -> ((String) v).getBytes(StandardCharsets.UTF_8);
    private static final Decoder<String> STRING_IN = b -> new String(b, StandardCharsets.UTF_8);

    private static EncryptedPreferences open(Context context) {
        // The "secure" storage folder and the "main" name give the file path that the first test
        // reads and overwrites.
        EncryptedPreferences prefs = new EncryptedPreferences(context, new StorageConfig(context, "secure"), "main");
        prefs.load(new Cipher());
        return prefs;
    }

    @Test
    public void valuesSurviveAReopenEncryptedAndATamperedFileIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedPreferences prefs = open(context);
        assertFalse(prefs.isUnavailable());
        assertTrue(prefs.put("token", "secret-value", STRING_OUT));
        assertEquals("secret-value", prefs.get("token", "", STRING_IN));
        // flush writes the value to the file before a second instance reads it back.
        prefs.flush();

        EncryptedPreferences reopened = open(context);
        assertTrue(reopened.contains("token"));
        assertEquals("secret-value", reopened.get("token", "", STRING_IN));
        assertEquals("none", reopened.get("other", "none", STRING_IN));

        File file = new File(new File(context.getFilesDir(), "secure"), "main");
        // ISO-8859-1 maps each byte to one character, so a plain copy of the value would show up
        // in the string search.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(raw.contains("secret-value"));

        // a probe the store's cipher cannot read: the file was not written by this store
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Writes an entry under the store's key for the probe name, followed by a length of 3
            // and three bytes that the cipher never produced.
            out.writeUTF(reopened.storageKey("t26a26ebfab9b4e5f9f39784402706fd6efdf7081"));
            out.writeInt(3);
            out.write(new byte[]{1, 2, 3});
        }
        EncryptedPreferences tampered = open(context);
        // The store refuses the whole file, so even the earlier "token" entry reads as the
        // default.
        assertTrue(tampered.isUnavailable());
        assertEquals("none", tampered.get("token", "none", STRING_IN));
    }

    /**
     * The timeout keeps a blocked flush or close from hanging the run.
     */
    @Test(timeout = 10000)
    public void aValueThatCannotBeEncodedIsLeftOutAndCloseWritesWhatIsWaiting() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedPreferences prefs = open(context);
        Encoder<Object> refusing = v -> {
            throw new IllegalStateException("cannot encode");
        };
        // The throwing encoder must not stop the store; the following put and flush still go
        // through.
        prefs.put("broken", "x", refusing);
        prefs.put("token", "kept", STRING_OUT);
        prefs.flush();
        assertEquals("kept", open(context).get("token", "", STRING_IN));
        assertEquals("none", open(context).get("broken", "none", STRING_IN));

        // the delayed write has not run yet when the store is closed
        EncryptedPreferences reopened = open(context);
        reopened.put("later", "saved", STRING_OUT);
        // close must write the pending "later" value before it returns, because the next open
        // reads straight from the file.
        reopened.close();
        assertEquals("saved", open(context).get("later", "", STRING_IN));
    }

    @Test
    public void intsRoundTripThroughFourBytes() {
        // Big-endian order: 256 is 0x00000100.
        assertArrayEquals(new byte[]{0, 0, 1, 0}, ByteUtils.fromInt(256));
        // Negative values keep their sign through the round trip.
        assertEquals(-2, ByteUtils.toInt(ByteUtils.fromInt(-2)));
        // An array shorter than four bytes decodes to 0.
        assertEquals(0, ByteUtils.toInt(new byte[]{1}));
    }
}
