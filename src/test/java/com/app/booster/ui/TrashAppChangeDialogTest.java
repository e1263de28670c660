package com.app.booster.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * PackageChangeReceiver's removed-package branch would open this screen for a left Android/data folder, but its
 * hidden actions match no package broadcast; Robolectric opens it as declared (dialog theme).
 */
@RunWith(RobolectricTestRunner.class)
public class TrashAppChangeDialogTest {

    private static String messageFor(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrashAppChangeDialog.class);
        intent.putExtra(TrashAppChangeDialog.EXTRA_FILE_PATHS, new ArrayList<>(Arrays.asList(paths)));
        TrashAppChangeDialog dialog = Robolectric.buildActivity(TrashAppChangeDialog.class, intent).setup().get();
        // the package name shares the hidden (empty) extra key with the paths, so it reads null: the dialog
        // shows its message and closes
        assertTrue(dialog.isFinishing());
        return ((TextView) dialog.findViewById(R.id.trash_clean_apk_msg)).getText().toString();
    }

    @Test
    public void theLeftFilesAreSummedIntoTheMessageWithFourKilobytesAtLeast() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "left/cache");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) {
            out.write(new byte[3000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir.getParentFile(), "b"))) {
            out.write(new byte[2000]);
        }
        assertTrue(messageFor(dir.getParent()).endsWith(" left 4.9 KB of files."));
        assertTrue(messageFor(dir.getParent() + "/gone").endsWith(" left 4.0 KB of files."));
    }
}
