/*
 * Checks two file rules. SourceClassifier maps a file name to a MIME type by the extension of its
 * last path segment. FileUtils.createExternalDir creates a folder only while external storage
 * reports itself mounted.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    @Test
    public void classifierTranslatesFileNamesToMimeTypes() {
        // The extension is matched regardless of case: ".MP4" still gives video/mp4.
        assertEquals("video/mp4", SourceClassifier.translate("/sdcard/DCIM/Clip.MP4"));
        assertEquals("application/vnd.android.package-archive", SourceClassifier.translate("game.apk"));
        // The dot in the folder name "dir.d" is not taken as an extension; a file without one
        // gives an empty type.
        assertEquals("", SourceClassifier.translate("/sdcard/dir.d/README"));
        // A trailing dot leaves an empty extension, which also gives an empty type.
        assertEquals("", SourceClassifier.translate("archive."));
        // An unknown extension gives type code 0.
        assertEquals(0, SourceClassifier.getTypeCode("notes.unknownext"));
    }

    @Test
    public void externalDirIsMadeOnlyWhenStorageIsMounted() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed the call returns null.
        assertNull(FileUtils.createExternalDir(dir.getPath()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, both levels a/b are created and the returned File equals the
        // requested path.
        assertEquals(dir, FileUtils.createExternalDir(dir.getPath()));
        assertTrue(dir.isDirectory());
    }
}
