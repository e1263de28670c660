/*
 * Tests the junk scan driver through a recording ScanCallback that logs each event name and
 * progress percentage, and notes whether any callback ran off the main looper. Each test starts a
 * scan through ScanManager, then polls until a "finish" or "stop" entry shows up, idling the main
 * looper between polls so that posted callbacks are delivered. The first test checks the event
 * order against ScanManager.CATEGORIES and cross-checks the reported sizes with the ScanResult.
 * The second test keeps a task parked on ThreadUtils.runInBackground while it cancels, and expects
 * the scan to end with "stop" and an empty result.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ScanTaskTest {

    /**
     * Event names in delivery order. A category's finish is logged as "category=size", so the
     * expected list also checks each reported size.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> percents = new ArrayList<>();
    /**
     * Sticky flag: it is set with |= by every callback, so it stays true once any single call
     * arrives off the main thread.
     */
    private boolean offMain;

    private final ScanCallback callback = new ScanCallback() {
        private void told(String call) {
            // On a plain thread Looper.myLooper() is null, which also differs from the main
            // looper, so such a call counts as off main.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public void onScanStart() {
            told("start");
        }

        @Override
        public void onScanProgressUpdate(String currentPath, int progress, long scanSize) {
            // Progress goes into its own list rather than calls, so the expected event sequence
            // does not depend on how many progress updates arrive.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            percents.add(progress);
        }

        @Override
        public void onScanTypeFinish(CleanResult result, long scanSize) {
            told(result + "=" + scanSize);
        }

        @Override
        public void onScanFinish() {
            told("finish");
        }

        @Override
        public void onScanStop() {
            told("stop");
        }
    };

    private void awaitEnd() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, ending early once an end event is logged.
        // A timeout does not fail here; the assertions that follow report it.
        for (int i = 0; i < 1000 && !calls.contains("finish") && !calls.contains("stop"); i++) {
            Thread.sleep(10);
            // Runs whatever the scan has posted to the main looper, so that queued callbacks reach
            // the recorder.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void fullScanOfExternalStorageTellsEachCategoryOnTheMainThreadAndGivesWhatItFound() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // 300 bytes under Download plus 200 bytes at the storage root, 500 bytes in two files.
        JunkScannerTest.write(new File(root, "Download"), "a.log", 300);
        JunkScannerTest.write(root, "b.tmp", 200);

        // The test never calls start: it waits for the end events straight after the scanner is
        // created.
        BaseScanner scanner = ScanManager.getInstance().createScanner(callback, false, false);
        assertTrue(scanner instanceof JunkScanner);
        awaitEnd();

        assertEquals(false, offMain);
        List<String> expected = new ArrayList<>(Arrays.asList("start"));
        ScanResult result = scanner.getScanResult();
        // One entry per category, in CATEGORIES order. Only THUMBNAIL reports the result's total
        // size; every other category must report 0.
        for (CleanResult category : ScanManager.CATEGORIES) {
            expected.add(category + "=" + (category == CleanResult.THUMBNAIL ? result.getTotalSize() : 0));
        }
        expected.add("finish");
        assertEquals(expected, calls);
        // Percentages must never go down and never pass 100. A list with zero or one entry passes
        // trivially.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i - 1) <= percents.get(i) && percents.get(i) <= 100);
        }

        // the thumbnail folder names are hidden (""): each is the storage root, holding the test's 500 bytes
        result.prepare();
        // After prepare, the junk map must hold exactly one key, THUMBNAIL.
        Map<JunkType, List<JunkItem>> junk = result.getJunkData();
        assertEquals(Arrays.asList(JunkType.THUMBNAIL), new ArrayList<>(junk.keySet()));
        long sum = 0;
        boolean rootFound = false;
        for (JunkItem item : junk.get(JunkType.THUMBNAIL)) {
            sum += item.size;
            // The match needs the root's path, the 500 bytes and the two files, all in the same
            // item.
            rootFound |= item.path.equals(root.getAbsolutePath()) && item.size == 500 && item.fileCount == 2;
        }
        assertTrue(rootFound);
        // The items must add up exactly to the result's total, so no size is counted outside the
        // listed items.
        assertEquals(sum, result.getTotalSize());
    }

    @Test
    public void cancelEndsTheScanWithStopAndNothingFound() throws Exception {
        JunkScannerTest.write(Environment.getExternalStorageDirectory(), "b.tmp", 200);
        final CountDownLatch gate = new CountDownLatch(1);
        // Holds a background task on the latch until the finally block opens it.
        ThreadUtils.runInBackground(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        ScanTask task;
        try {
            // The cast shows that startScan hands back a ScanTask. It is cancelled at once, before
            // the scan can report any category.
            task = (ScanTask) ScanManager.getInstance().startScan(callback, false, false);
            task.cancel(true);
        } finally {
            gate.countDown();
        }
        awaitEnd();

        // Only "start" and "stop" may arrive: no category results and no "finish".
        assertEquals(Arrays.asList("start", "stop"), calls);
        assertEquals(0, task.getScanResult().getTotalSize());
        assertTrue(task.getScanResult().getJunkData().isEmpty());
    }
}
