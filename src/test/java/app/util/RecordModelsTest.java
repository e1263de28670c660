package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordModelsTest {

    @Test
    public void recordsReadTheSelectedColumnsAndLeaveTheOthersAtTheirDefaults() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "label", "langType", "path", "category"});
        cursor.addRow(new Object[]{7L, "Cache", 2, "enc", null});
        cursor.addRow(new Object[]{8L, null, 1, "enc2", 3});

        List<ItemRecord> records = ItemRecord.fromCursor(cursor);

        assertEquals(2, records.size());
        assertEquals(7L, records.get(0).id);
        assertEquals("Cache", records.get(0).label);
        assertEquals(2, records.get(0).langType);
        assertEquals(0, records.get(0).category);
        assertNull(records.get(0).groupName);
        assertEquals(3, records.get(1).category);
        cursor.close();
    }

    @Test
    public void keyFilterKeepsTheLinksCarryingOneOfItsKeys() {
        String a = TextNormalizer.normalize("com.a");
        String b = TextNormalizer.normalize("com.b");
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value", "path"});
        cursor.addRow(new Object[]{a, "v1", "p1"});
        cursor.addRow(new Object[]{b + "," + a, "v2", "p2"});
        cursor.addRow(new Object[]{b, "v3", "p3"});
        cursor.addRow(new Object[]{null, "v4", "p4"});

        List<ItemLink> kept = ItemLink.fromCursor(cursor, new KeyFilter(Arrays.asList("", a)));
        assertEquals(2, kept.size());
        assertEquals("v1", kept.get(0).value);
        assertEquals("v2", kept.get(1).value);

        cursor.moveToPosition(-1);
        assertEquals(4, ItemLink.fromCursor(cursor, null).size());
        cursor.close();
    }

    @Test
    public void pathsAreEncryptedReversiblyUnderTheRecordKey() {
        String key = StringLookup.decode(""); // RecordDatabase.CIPHER_KEY
        String encrypted = CipherUtils.encrypt("/tencent/MicroMsg/cache", key);

        assertEquals("/tencent/MicroMsg/cache", CipherUtils.decrypt(encrypted, key));
        assertNull(CipherUtils.decrypt(encrypted, key + "x"));
        assertNull(CipherUtils.decrypt("not base64 !", key));
        assertNull(CipherUtils.encrypt(null, key));
    }

    @Test
    public void keysAndPathsAreNormalized() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextNormalizer.normalize("abc"));
        assertEquals("/tencent/micromsg", ReflectHelper.normalizePath(" /tencent//micromsg/ "));
        assertEquals("/", ReflectHelper.normalizePath("//"));
        assertEquals("tencent", ReflectHelper.normalizeKey(" Tencent"));
        assertNull(ReflectHelper.normalizeKey(null));
    }

    @Test
    public void ruleQueriesStopAtTheHiddenDatabaseNameAndFallBack() {
        RecordDatabase db = RecordDatabase.getInstance();
        assertSame(db, RecordDatabase.getInstance());

        assertEquals(1446307200001L, db.getMaxTimestamp());
        assertNull(db.queryRecordsByPrefix("/tencent"));
        assertNull(RecordDatabase.joinKeys(Collections.emptyList()));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseDevicesReadTheTraditionalLabels() {
        assertEquals(2, ModeResolver.resolve(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals(1, ModeResolver.resolve(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals(0, ModeResolver.resolve(RuntimeEnvironment.getApplication()));
    }
}
