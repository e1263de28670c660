/*
 * Runs a similar-image scan on its own thread and reports it to listeners through a main-thread
 * Handler. scan reads every image row of the media store, sorts the images newest first, hashes
 * each one and walks the list once. Only neighbours in time can share a group, and a group that
 * ends never reopens. Events arrive in the order posted: onStart, onMaxProgress, one onProgress
 * per image with onGroupFound in between, then onFinish.
 */
package app.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.app.booster.app.BoostApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds groups of similar images in the media store: images, newest first, go into one group while
 * their difference hash stays within {@link #MAX_DISTANCE} bits of the group's first image. In each
 * group the largest image is kept ({@code selected}) and the others are checked for deleting.
 * Listeners are told on the main thread.
 */
public class ImageScanner {

    public interface ScanListener {
        void onStart();

        void onMaxProgress(int count);

        void onProgress(int index, int count, String id);

        void onGroupFound(SimilarGroup group);

        void onFinish();
    }

    static final int MAX_DISTANCE = 10;

    /**
     * Copy-on-write, so the posted loops iterate a snapshot and listeners may be added or removed
     * on any thread while a scan runs.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call starts a separate thread running scan.
     */
    public void start() {
        new Thread(this::scan, "ImageScanner").start();
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    void scan() {
        post(() -> {
            for (ScanListener l : listeners) {
                l.onStart();
            }
        });
        List<ImageItem> images = queryImages();
        final int count = images.size();
        post(() -> {
            for (ScanListener l : listeners) {
                l.onMaxProgress(count);
            }
        });
        SimilarGroup group = null;
        long groupHash = 0;
        for (int i = 0; i < count; i++) {
            ImageItem image = images.get(i);
            Long hash = hash(image.path);
            // One-based: the first image reports index 1 of count.
            final int index = i + 1;
            final String id = image.id;
            // Posted before the hash check, so images that fail to decode still advance progress.
            post(() -> {
                for (ScanListener l : listeners) {
                    l.onProgress(index, count, id);
                }
            });
            if (hash == null) {
                continue;
            }
            // Hamming distance to the group's first hash, not to the last one added; hashes
            // differing in 3 bits join (3 <= 10), while 11 bits start a new group.
            if (group != null && Long.bitCount(groupHash ^ hash) <= MAX_DISTANCE) {
                group.getImages().add(image);
                continue;
            }
            // Hands over the previous group first; deliver ignores the null before the first image
            // and groups of one.
            deliver(group);
            group = new SimilarGroup(image.id);
            group.getImages().add(image);
            groupHash = hash;
        }
        deliver(group);
        post(() -> {
            for (ScanListener l : listeners) {
                l.onFinish();
            }
        });
    }

    private void deliver(final SimilarGroup group) {
        if (group == null || group.getImages().size() < 2) {
            return;
        }
        // Strict > keeps the earliest, that is the newest, image on a size tie: sizes 5, 8, 8 keep
        // the second.
        ImageItem keep = group.getImages().get(0);
        for (ImageItem image : group.getImages()) {
            if (image.size > keep.size) {
                keep = image;
            }
        }
        for (ImageItem image : group.getImages()) {
            image.selected = image == keep;
            image.checked = image != keep;
        }
        // scan replaces the group right after this call, so the scan thread no longer changes the
        // posted one.
        post(() -> {
            for (ScanListener l : listeners) {
                l.onGroupFound(group);
            }
        });
    }

    private List<ImageItem> queryImages() {
        List<ImageItem> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
        // try-with-resources closes the cursor; the query may return null, which the loop guard
        // treats as no rows.
        try (Cursor cursor = BoostApplication.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem image = new ImageItem();
                image.id = cursor.getString(0);
                image.path = cursor.getString(1);
                image.size = cursor.getLong(2);
                image.extraValue = cursor.getLong(3);
                image.category = CleanResult.IMAGE_FILE;
                // Rows with no path, or whose file is gone, are dropped.
                if (image.path != null && new File(image.path).isFile()) {
                    images.add(image);
                }
            }
        } catch (RuntimeException e) {
            LogHelper.logError("ImageScanner", "media query failed", e);
        }
        Collections.sort(images);
        return images;
    }

    /** 64-bit difference hash: each bit tells whether a pixel of a 9x8 gray thumbnail is brighter than its right neighbour. */
    static Long hash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. A failed read leaves it unset, so the check below
        // returns null and scan skips the image.
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Subsamples by the shorter side divided by 64, with a floor of 1: 4000x3000 gives 46,
        // 100x80 gives 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // Nine columns give each of the eight compared pixels per row a right neighbour, so 8 rows
        // of 8 comparisons fill all 64 bits.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Shifting before setting leaves the top-left comparison as the highest bit.
                hash <<= 1;
                if (gray(small.getPixel(x, y)) > gray(small.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        return hash;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static int gray(int color) {
        // Integer luma weights sum to 1000, so white gives 255000; only the order of two values
        // matters.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
    }
}
