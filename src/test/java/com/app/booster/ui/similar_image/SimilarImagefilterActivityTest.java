/*
 * Tests the similar-picture screen and ImageScanner. The permission test mirrors the backup
 * screen's: with both requests denied, the screen closes. The scanner test registers MediaProvider
 * under the media authority and serves the scanner a MatrixCursor of real PNG files drawn with
 * gradients. Native graphics mode makes Bitmap drawing and compression produce real pixels. The
 * test collects groups through a ScanListener and polls until onFinish, idling the main looper in
 * case callbacks are posted there.
 */
package com.app.booster.ui.similar_image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.ImageItem;
import app.util.ImageScanner;
import app.util.SimilarGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarImagefilterActivityTest {

    /** The media store as the scanner reads it: rows of id, path, size, date taken. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is created. Query returns this same
         * cursor whatever the arguments; if the test leaves it unset, query returns null.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Draws a 90x80 horizontal gradient, black to white or reversed, so same-direction pictures
     * look alike and reversed ones differ. bytesPad zero bytes written after the PNG data make the
     * file longer while leaving the image data before them unchanged.
     */
    private static File picture(String name, boolean leftToRight, int bytesPad) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(90, 80, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 90, 0, leftToRight ? Color.BLACK : Color.WHITE,
                leftToRight ? Color.WHITE : Color.BLACK, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 90, 80, paint);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[bytesPad]);
        }
        return file;
    }

    private static void addRow(String id, File file, long taken) {
        // Values go in the cursor's column order: id, path, file length, date taken.
        MediaProvider.rows.addRow(new Object[]{id, file.getPath(), file.length(), taken});
    }

    @Test
    public void opensAndAsksForStorageThenClosesWhenDenied() {
        SimilarImagefilterActivity activity = Robolectric.buildActivity(SimilarImagefilterActivity.class).setup().get();
        assertEquals(activity.getString(R.string.similar_pictures),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Idling 300 ms lets delayed work run before the permission request is inspected.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // the storage permissions are hidden (""): never granted, so the screen asks for them
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[]{"", ""}, request.requestedPermissions);
        // Denying both requested permissions must make the screen finish.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerGroupsLookalikesKeepsTheLargestAndChecksTheRest() throws Exception {
        // The column names are MediaStore's id, path, size and date-taken columns, the ones the
        // scanner reads.
        MediaProvider.rows = new MatrixCursor(new String[]{"_id", "_data", "_size", "datetaken"});
        addRow("1", picture("a.png", true, 0), 3000);
        // b.png has the same gradient as a.png but is 500 bytes longer; c.png runs the other way.
        addRow("2", picture("b.png", true, 500), 2000);
        addRow("3", picture("c.png", false, 0), 1000);
        // Registered under the "media" authority that MediaStore URIs use, so the scanner's
        // queries reach this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");

        // Arrays let the anonymous listener write results back. found[1] catches any group beyond
        // the first.
        final SimilarGroup[] found = new SimilarGroup[2];
        final boolean[] finished = new boolean[1];
        ImageScanner scanner = new ImageScanner();
        scanner.addListener(new ImageScanner.ScanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onMaxProgress(int count) {
                // Three rows in the cursor give a maximum progress of three.
                assertEquals(3, count);
            }

            @Override
            public void onProgress(int index, int count, String id) {
            }

            @Override
            public void onGroupFound(SimilarGroup group) {
                // The first group goes to slot 0; any later group goes to slot 1.
                found[found[0] == null ? 0 : 1] = group;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        scanner.start();
        // Polls for up to 10 seconds, idling the main looper each pass so callbacks posted there
        // can run.
        long end = System.currentTimeMillis() + 10000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(finished[0]);
        // Only one group: c.png matches neither of the others.
        assertEquals(null, found[1]);
        List<ImageItem> images = found[0].getImages();
        assertEquals(2, images.size());
        // The group lists a.png (id "1") first. b.png, the larger file, stays unchecked but
        // selected, while a.png is checked.
        assertEquals("1", images.get(0).getMediaId());
        assertFalse(images.get(1).isChecked());
        assertTrue(images.get(1).isSelected());
        assertTrue(images.get(0).isChecked());
    }
}
