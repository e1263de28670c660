/*
 * Tests picture backup and recovery with real files written under the app's external files folder.
 * PictureBackupActivity's static mDataList carries the chosen images between the screens and this
 * test, and is cleared after each test. Recovery copies files off the main thread, so the tests
 * wait for PreferenceStore's recovered-image count to change and then idle the main looper before
 * reading the result. The free-use limit set in RiskConfig decides whether a test sees the
 * recovery or the unlock panel.
 */
package com.app.booster.ui.imageRecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.shoveller.wxclean.view.SmoothCheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.util.AdPlacements;
import app.util.BackupImage;
import app.util.PreferenceStore;
import app.util.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class ImageRecoveryTest {

    @After
    public void tearDown() {
        // mDataList is static and outlives each activity; clearing it keeps one test's images out
        // of the next.
        PictureBackupActivity.mDataList.clear();
    }

    /**
     * Writes the name's bytes as the file's content, so the BackupImage gets a real path, a
     * non-zero size and the file's modified time.
     */
    private static BackupImage image(String name, boolean selected) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return new BackupImage(name, file.getPath(), file.length(), file.lastModified(), selected, 10, 10);
    }

    /** Waits until the recovery has copied a picture, then lets the main thread show its result. */
    private static void awaitRecovery(int before) throws InterruptedException {
        // The wait is capped at 10 seconds, so a recovery that never updates the count still lets
        // the assertions run and report.
        long end = System.currentTimeMillis() + 10000;
        while (PreferenceStore.getInstance().getRecoveredImageCount() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A short pause after the count changes, then main-thread work is run for up to 2 seconds,
        // so the result posted after the copy reaches the views.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void backupScreenAsksForStorageThenClosesWhenDenied() {
        PictureBackupActivity activity = Robolectric.buildActivity(PictureBackupActivity.class).setup().get();
        assertEquals(activity.getString(R.string.home_main_function_image_recovery),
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
    public void recoveryCopiesTheCheckedImagesIntoTheRestoreFolder() throws Exception {
        File restore = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "restore");
        // The restore folder is set on the static field before the screen starts, and the copies
        // land there.
        PictureBackupActivity.restoreFolderPath = restore.getPath();
        PictureBackupActivity.mDataList.add(image("a.jpg", true));
        // One checked image and one unchecked; only the checked one should be copied.
        PictureBackupActivity.mDataList.add(image("b.jpg", false));
        // A limit of 10 keeps one recovery under the free allowance, so the copy runs instead of
        // the unlock panel.
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.IMAGE_RECOVERY).limit = 10;
        // The count is stored outside the activity, so the baseline is read first; awaitRecovery
        // waits for it to move.
        int before = PreferenceStore.getInstance().getRecoveredImageCount();

        ImageRecoveryActivity activity = Robolectric.buildActivity(ImageRecoveryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        awaitRecovery(before);

        assertTrue(new File(restore, "a.jpg").exists());
        assertFalse(new File(restore, "b.jpg").exists());
        // One picture copied raises the count by exactly one.
        assertEquals(before + 1, PreferenceStore.getInstance().getRecoveredImageCount());
        TextView success = activity.findViewById(R.id.recovery_success_text);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(activity.getString(R.string.dialog_image_recovery_success_tip, "1"), success.getText().toString());
    }

    @Test
    public void aPictureThatCannotBeCopiedEndsTheRecoveryWithThoseCopiedBeforeIt() throws Exception {
        File restore = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "restore-partial");
        PictureBackupActivity.restoreFolderPath = restore.getPath();
        PictureBackupActivity.mDataList.add(image("d.jpg", true));
        PictureBackupActivity.mDataList.add(image("gone.jpg", true));
        // gone.jpg is deleted after its BackupImage was made, so its entry points at a missing
        // file. d.jpg, listed before it, is copied, and the result reports 1.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.jpg").delete());
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.IMAGE_RECOVERY).limit = 10;
        int before = PreferenceStore.getInstance().getRecoveredImageCount();

        ImageRecoveryActivity activity = Robolectric.buildActivity(ImageRecoveryActivity.class).setup().get();
        awaitRecovery(before);

        assertTrue(new File(restore, "d.jpg").exists());
        TextView success = activity.findViewById(R.id.recovery_success_text);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(activity.getString(R.string.dialog_image_recovery_success_tip, "1"), success.getText().toString());
    }

    @Test
    public void overTheFreeLimitAsksToUnlockAndClosesWithoutTheRewardAd() throws Exception {
        PictureBackupActivity.mDataList.add(image("c.jpg", true));
        // A limit of 0 puts even one checked image over the free allowance, so the unlock panel
        // replaces the content.
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.IMAGE_RECOVERY).limit = 0;

        ImageRecoveryActivity activity = Robolectric.buildActivity(ImageRecoveryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_image_recover_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_layout).getVisibility());

        activity.findViewById(R.id.unlock_now).performClick();
        // No reward ad is shown during the one-second wait, and the screen closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnImageOpensItsPreviewWhoseCheckSelectsItInTheList() throws Exception {
        PictureBackupActivity activity = Robolectric.buildActivity(PictureBackupActivity.class).setup().get();
        // the scan rejects every file (its excluded extensions are hidden, ""): the list is given what it would find
        PictureBackupActivity.mDataList.add(image("a.jpg", false));
        // The adapter gets a new list holding the same BackupImage objects as mDataList, which is
        // why the preview's selection can be read back through mDataList below.
        PictureBackupActivity.getAdapter(activity).setData(new ArrayList<>(PictureBackupActivity.mDataList));
        // Idling lets the RecyclerView lay out, so child 0 exists when it is tapped.
        ShadowLooper.idleMainLooper();
        View cell = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0);
        cell.findViewById(R.id.image).performClick();

        // The preview is built from the intent the backup screen started when the image was
        // tapped.
        Intent next = shadowOf(activity).getNextStartedActivity();
        DetailSimilarImageActivity preview = Robolectric.buildActivity(DetailSimilarImageActivity.class, next).setup().get();
        assertEquals("a.jpg", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        SmoothCheckBox check = preview.findViewById(R.id.isselected);
        // The image was created unselected, so the preview's check starts off.
        assertFalse(check.isChecked());
        check.performClick();
        ShadowLooper.idleMainLooper();

        // Checking it in the preview selects the shared item, marks the grid cell and enables the
        // backup button.
        assertTrue(PictureBackupActivity.mDataList.get(0).isSelected());
        assertTrue(cell.findViewById(R.id.check_mark).isSelected());
        assertTrue(activity.findViewById(R.id.back_up_pic).isEnabled());
    }
}
