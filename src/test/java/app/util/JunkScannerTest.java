/*
 * Runs the junk scanners on files written under Robolectric's external storage. ScanManager runs
 * every category in turn, reports each one to the observer and can be stopped from inside it. The
 * app-cache and removed-app categories find their folders, and clean deletes what was selected.
 * The thumbnail and large-file categories are run on their own. Helpers for progress shares,
 * folder sizes and cached apk entries are also checked. Scans started through ScanManager end on
 * another thread and are awaited through CountDownLatch.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {

    /**
     * Creates the folder chain and a file of the given number of zero bytes.
     */
    static File write(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Holds one "CATEGORY=size" entry per finished category, then "stopped" or "finished".
     */
    private final List<String> scanned = new ArrayList<>();

    /**
     * Records each category's size and stops the scan through the scanner field once stopAfter is
     * reached. On the end of the scan it records the outcome and releases the ended latch, so
     * scanner must be set before that category ends.
     */
    private ScanConfig config(File root) {
        return new ScanConfig(new String[]{root.getAbsolutePath()}, 1000, new ScanConfig.Observer() {
            @Override
            public void onProgress(ScanProgress progress) {
            }

            @Override
            public void onCategoryScanned(CleanResult category, long size) {
                scanned.add(category + "=" + size);
                if (category == stopAfter) {
                    scanner.stopScan(true);
                }
            }

            @Override
            public void onScanEnd(boolean stopped) {
                scanned.add(stopped ? "stopped" : "finished");
                ended.countDown();
            }
        });
    }

    /**
     * null means the observer never stops the scan.
     */
    private CleanResult stopAfter;
    private BaseScanner scanner;
    /**
     * Counted down by the first scan's end; JUnit builds a new instance for each test, so each
     * test gets its own latch.
     */
    private final CountDownLatch ended = new CountDownLatch(1);

    @Test
    public void scanRunsTheCategoriesInTurnAndStopsAllOfThem() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "all");
        write(root, "t", 7);
        ScanConfig config = config(root);
        stopAfter = CleanResult.THUMBNAIL;
        // hold the background thread until the scanner is known: the observer stops the scan through it
        CountDownLatch known = new CountDownLatch(1);
        ThreadUtils.runInBackground(() -> {
            try {
                known.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The scanner is stored before known is released, so the observer can reach it.
        scanner = ScanManager.getInstance().start(RuntimeEnvironment.getApplication(), config, ScanManager.CATEGORIES);
        known.countDown();
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // The first three categories report 0; the fourth is THUMBNAIL, whose size is not fixed
        // here.
        assertEquals(Arrays.asList("APP_MEM=0", "APP_TRASH_FILE=0", "UNINSTALLED_APP=0"), scanned.subList(0, 3));
        assertTrue(scanned.get(3).startsWith("THUMBNAIL="));
        // Stopping during THUMBNAIL skips every later category, so the only entry left is
        // "stopped".
        assertEquals(Arrays.asList("stopped"), scanned.subList(4, scanned.size()));

        scanned.clear();
        stopAfter = null;
        final CountDownLatch done = new CountDownLatch(1);
        // The second run keeps the same roots with no stop, so each category is named once and
        // "finished" comes last.
        ScanManager.getInstance().start(RuntimeEnvironment.getApplication(), new ScanConfig(config.getRootPaths(), 100,
                new ScanConfig.Observer() {
                    @Override
                    public void onProgress(ScanProgress progress) {
                    }

                    @Override
                    public void onCategoryScanned(CleanResult category, long size) {
                        scanned.add(category.name());
                    }

                    @Override
                    public void onScanEnd(boolean stopped) {
                        scanned.add(stopped ? "stopped" : "finished");
                        done.countDown();
                    }
                }), ScanManager.CATEGORIES);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(ScanManager.CATEGORIES.length + 1, scanned.size());
        assertEquals("finished", scanned.get(ScanManager.CATEGORIES.length));
    }

    @Test
    public void scanFindsInstalledAppsCachesAndLeftoversOfRemovedAppsAndCleaningDeletesThem() throws Exception {
        // Installs com.example.chat, labelled "Chat", and lists a running process for it.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(chat.packageName, 4321, null);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        File root = Environment.getExternalStorageDirectory();
        // The installed app's cache folder holds 100 bytes. Its files folder must survive, and the
        // obb folder of a package that is not installed is a 50-byte leftover.
        File cache = new File(root, "Android/data/com.example.chat/cache");
        write(new File(cache, "img"), "a", 100);
        File kept = write(new File(root, "Android/data/com.example.chat/files"), "notes", 30);
        File leftover = new File(root, "Android/obb/com.example.gone");
        write(leftover, "main.obb", 50);
        // A 10-byte log in the root, which is not among the junk kinds reported below.
        write(root, "x.log", 10);

        ScanConfig config = config(root);
        scanner = ScanManager.getInstance().start(RuntimeEnvironment.getApplication(), config, ScanManager.CATEGORIES);
        assertTrue(ended.await(10, TimeUnit.SECONDS));

        // the running app's memory stops at AppManager's hidden table name, the ad folders at the rule
        // database's hidden name, the media-store kinds (logs, ...) at their hidden columns; the thumbnail
        // folders' hidden names make the storage root one, which the scan leaves unchecked
        Map<JunkType, List<JunkItem>> junk = config.getJunkData();
        // Only these three kinds are present in the junk map.
        assertEquals(EnumSet.of(JunkType.APP_TRASH_FILE, JunkType.UNINSTALLED_APP, JunkType.THUMBNAIL), junk.keySet());
        JunkItem appCache = junk.get(JunkType.APP_TRASH_FILE).get(0);
        // The cache item takes the cache folder's path, the app's label and its 100-byte size.
        assertEquals(Arrays.asList(cache.getPath(), "Chat", 100L), Arrays.asList(appCache.path, appCache.name, appCache.size));
        assertEquals(Arrays.asList(leftover.getPath(), 50L), Arrays.asList(junk.get(JunkType.UNINSTALLED_APP).get(0).path,
                junk.get(JunkType.UNINSTALLED_APP).get(0).size));
        assertTrue(scanned.contains("APP_TRASH_FILE=100") && scanned.contains("UNINSTALLED_APP=50"));

        // Collects the selected items across all kinds: the app cache and the leftover, two in
        // all.
        List<JunkItem> checked = new ArrayList<>();
        for (List<JunkItem> items : junk.values()) {
            for (JunkItem item : items) {
                if (item.selected) {
                    checked.add(item);
                }
            }
        }
        // clean is called with a null listener.
        scanner.clean(null, checked);
        assertEquals(2, checked.size());
        assertFalse(cache.exists());
        assertFalse(leftover.exists());
        // Only the cache folder is deleted; the app's files folder stays.
        assertTrue(kept.exists());
    }

    @Test
    public void thumbnailScanReportsFoldersWithTheirFilesAndSize() throws IOException {
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "root");
        // One file of 100 bytes in a/b and one of 50 bytes in the root: 2 files, 150 bytes.
        write(new File(root, "a/b"), "t1", 100);
        write(root, "t2", 50);
        ScanConfig config = config(root);

        new JunkScanner(RuntimeEnvironment.getApplication(), config, CleanResult.THUMBNAIL).scan(1000);

        List<JunkItem> items = new ArrayList<>();
        for (JunkItem item : config.getJunkData().get(JunkType.THUMBNAIL)) {
            // DCIM items are left out; only the items for the root folder are checked.
            if (!item.path.endsWith("DCIM")) {
                items.add(item);
            }
        }
        // the thumbnail folder names are hidden (""), so each of them is the root folder itself;
        // the camera's (DCIM/"") is DCIM, empty here
        assertFalse(items.isEmpty());
        for (JunkItem item : items) {
            assertEquals(root.getAbsolutePath(), item.path);
            assertTrue(item.isFolder);
            assertFalse(item.selected);
            assertEquals(2, item.fileCount);
            assertEquals(150, item.size);
        }
        // The category is reported once, with the sum of every item: 150 per folder item. The
        // result size matches.
        assertEquals(Arrays.asList("THUMBNAIL=" + 150 * items.size()), scanned);
        assertEquals(150 * items.size(), config.getResult().getSize());
    }

    @Test
    public void mediaStoreCategoryEndsEmpty() throws IOException {
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "big");
        // The file is exactly LARGE_FILE_SIZE bytes, yet the category reports 0 and adds no entry
        // to the junk map.
        write(root, "movie.mp4", (int) JunkScanner.LARGE_FILE_SIZE);
        ScanConfig config = config(root);

        new JunkScanner(RuntimeEnvironment.getApplication(), config, CleanResult.LARGE_FILE).scan(1000);

        // the MediaStore volume and columns are hidden (""): the query finds nothing
        assertEquals(Arrays.asList("LARGE_FILE=0"), scanned);
        assertTrue(config.getJunkData().isEmpty());
    }

    @Test
    public void progressSharesAddUpToTheWhole() {
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            // 1000 does not divide by 7, so the seven shares must still add up to exactly 1000.
            sum += BaseScanner.subProgress(1000, i, 7);
        }
        assertEquals(1000, sum);
        // With no weights, the shares are split evenly and the last one takes the remainder: 333,
        // 333, 334.
        assertArrayEquals(new int[]{333, 333, 334}, BaseScanner.splitProgress(null, new String[]{"a", "b", "c"}, 1000));
        // With weights 1 and 3 out of 4, the shares are 1000 x 1/4 = 250 and 1000 x 3/4 = 750.
        assertArrayEquals(new int[]{250, 750}, BaseScanner.splitProgress(new long[]{1, 3}, new String[]{"a", "b"}, 1000));
    }

    @Test
    public void cleanDeletesCheckedFilesAndFoldersAndReportsWhatWent() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clean");
        File log = write(dir, "x.log", 10);
        File folder = new File(dir, "empty/inner");
        write(folder, "y", 5);
        JunkItem a = item(log.getPath(), 10, CleanResult.LOG_FILE);
        // The "empty" folder holds inner/y, so deleting it means removing what it contains as
        // well.
        JunkItem b = item(new File(dir, "empty").getPath(), 5, CleanResult.EMPTY_FOLDER);
        // This path does not exist. It is neither reported nor counted: the finish total is 10 + 5
        // = 15, not 114.
        JunkItem gone = item(new File(dir, "missing").getPath(), 99, CleanResult.TEMP_FILE);
        final List<String> calls = new ArrayList<>();
        BaseScanner scanner = new JunkScanner(RuntimeEnvironment.getApplication(), config(dir), CleanResult.LOG_FILE);

        scanner.clean(new CleanListener() {
            @Override
            public void onCleanStart() {
                calls.add("start");
            }

            @Override
            public void onCleaned(int cleanCount, long cleanSize, CleanResult cleanResult) {
                calls.add(cleanResult + ":" + cleanSize);
            }

            @Override
            public void onCleanFinish(long cleanSize) {
                calls.add("finish:" + cleanSize);
            }
        }, Arrays.asList(a, gone, b));

        // onCleaned comes once per deleted item, in list order, carrying that item's category and
        // size.
        assertEquals(Arrays.asList("start", "LOG_FILE:10", "EMPTY_FOLDER:5", "finish:15"), calls);
        assertFalse(log.exists());
        assertFalse(new File(dir, "empty").exists());
    }

    /**
     * Builds an item with fileCount 1 and the given category.
     */
    private static JunkItem item(String path, long size, CleanResult category) {
        JunkItem item = new JunkItem();
        item.path = path;
        item.size = size;
        item.fileCount = 1;
        item.category = category;
        return item;
    }

    @Test
    public void fileSizesStopAtTheDepthAndPathsMustBeReadableFolders() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "sizes");
        write(dir, "a", 3);
        write(new File(dir, "d1/d2"), "b", 4);
        // The folder holds a (3 bytes) and d1/d2/b (4 bytes): 2 files and 7 bytes at depth 20, but
        // only a's 3 bytes at depth 1.
        assertArrayEquals(new long[]{2, 7}, FileUtils2.getCountAndSize(dir, 20));
        assertEquals(3, FileUtils2.getFileSize(dir, 1));
        // A plain file and a missing path both fail; one readable folder anywhere in the array is
        // enough.
        assertFalse(FileUtils2.isAnyPathAvailable(new String[]{new File(dir, "a").getPath(), "/nope"}));
        assertTrue(FileUtils2.isAnyPathAvailable(new String[]{"/nope", dir.getPath()}));
    }

    @Test
    public void brokenApkIsSuggestedForCleaning() throws IOException {
        // Eight zero bytes named .apk cannot be read as a package.
        File apk = write(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "bad.apk", 8);
        // The cache entry becomes an APK_FILE item of 8 bytes, both suggested and selected.
        JunkItem item = CacheManager.getInstance().getEntry(apk.getPath()).toJunkItem();
        assertEquals(CleanResult.APK_FILE, item.category);
        assertEquals(8, item.size);
        assertTrue(item.suggested);
        assertTrue(item.selected);
        apk.delete();
        // Once the file is deleted, the same path gives no entry.
        assertEquals(null, CacheManager.getInstance().getEntry(apk.getPath()));
    }
}
