/*
 * Covers three shared helpers. FileSizeFormatter turns byte counts into a number and a binary unit
 * (1024 steps). A confirm dialog is described with ConfirmDialogBuilder and created by
 * DialogManager, then clicked to check which action runs and that it closes. LockStore keeps
 * locked package names per context and counts ad shows on its singleton.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void sizesAreSplitIntoNumberAndUnitWithADotDecimal() {
        // Below 1024 the size stays in bytes with no decimal. At 1024 it switches to KB with one
        // decimal.
        assertEquals("0 B", FileSizeFormatter.format(0));
        assertEquals("1023 B", FileSizeFormatter.format(1023));
        assertEquals("1.0 KB", FileSizeFormatter.format(1024));
        // 1536 × 1024 = 1,572,864 bytes, which is 1.5 × 1024², so "1.5 MB".
        assertEquals("1.5 MB", FileSizeFormatter.format(1536L * 1024));
        assertEquals("2.0 GB", FileSizeFormatter.format(2L * 1024 * 1024 * 1024));
        // splitSize returns the number text as first and the unit as second. 100 × 1024² bytes
        // gives "MB" and a number that parses to 100.
        assertEquals("MB", FileSizeFormatter.splitSize(100L * 1024 * 1024).second);
        assertEquals(100f, Float.parseFloat(FileSizeFormatter.splitSize(100L * 1024 * 1024).first), 0f);
    }

    @Test
    public void confirmDialogRunsTheActionOfTheButtonPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat AlertDialog takes its look from the activity's theme, so the app theme is
        // set before the dialog is created.
        activity.setTheme(R.style.AppTheme);
        AtomicInteger confirmed = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder()
                .setActivity(activity)
                .setTitle("Stop?")
                .setMessage("The scan stops.")
                .setPositiveText("Stop")
                .setCancelText("Go on")
                .setOnConfirm(confirmed::incrementAndGet)
                .setOnCancel(cancelled::incrementAndGet);
        AlertDialog dialog = DialogManager.getInstance(activity).create(builder);
        dialog.show();
        assertEquals("The scan stops.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Stop", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // AlertDialog delivers button clicks and its dismissal through a handler on the main
        // looper, so the looper is idled before the counters and isShowing are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
        assertEquals(0, cancelled.get());
        assertFalse(dialog.isShowing());

        // A bare builder given a context instead of an activity, with only a cancel label and a
        // null cancel action. Pressing the negative button must still close the dialog.
        AlertDialog noAction = DialogManager.getInstance(activity).create(new ConfirmDialogBuilder().setContext(activity)
                .setCancelText("Go on").setOnCancel(null));
        noAction.show();
        noAction.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(noAction.isShowing());
    }

    @Test
    public void lockStoreKeepsLockedPackagesAndCountsAdShows() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        LockStore.addLockedPackage(context, "a.app");
        LockStore.addLockedPackage(context, "b.app");
        // Removing a.app must leave b.app in the stored set.
        LockStore.removeLockedApp(context, "a.app");
        Set<String> locked = LockStore.getLockedPackages(context);
        assertTrue(locked.contains("b.app"));
        assertFalse(locked.contains("a.app"));
        LockStore store = LockStore.getInstance();
        // The count persists in the store, so the check is relative to the value read first rather
        // than an absolute number.
        int before = store.getAdShowCount();
        store.increaseAdShowCount();
        store.increaseAdShowCount();
        assertEquals(before + 2, store.getAdShowCount());
    }
}
