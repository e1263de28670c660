package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverRegistryTest {

    @Test
    public void registersTheNovelDownloadAndInstallReceiversAndTakesThemBack() {
        Application app = RuntimeEnvironment.getApplication();
        int before = shadowOf(app).getRegisteredReceivers().size();
        ReceiverRegistry registry = ReceiverRegistry.getInstance();
        registry.register(app);

        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        assertEquals(before + 2, receivers.size());
        boolean download = false, install = false;
        for (ShadowApplication.Wrapper w : receivers) {
            IntentFilter f = w.getIntentFilter();
            if (w.getBroadcastReceiver() == registry.downloadReceiver) {
                download = f.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            } else if (w.getBroadcastReceiver() == registry.installReceiver) {
                install = f.hasAction(Intent.ACTION_PACKAGE_ADDED) && f.hasAction(Intent.ACTION_PACKAGE_REPLACED)
                        && f.hasDataScheme("package");
            }
        }
        assertTrue(download);
        assertTrue(install);

        registry.unregister(app);
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }
}
