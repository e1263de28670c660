/*
 * Drives the Wi-Fi device detection screen under Robolectric from creation, through its scan
 * animation, to the device list and then the back button. The single test pumps real time and the
 * main looper until the content view is visible. It then checks the adapter's entries, the finish
 * caption and the first row's label, and finally that back finishes the activity.
 */
package com.app.booster.ui.wifi.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import util.DeviceAdapter;

@RunWith(RobolectricTestRunner.class)
public class WifiDetectActivityTest {

    @Test
    public void afterTheScanAnimationListsThisPhoneWhileTheNeighbourScanStopsAtItsHiddenCommand() throws InterruptedException {
        WifiDetectActivity activity = Robolectric.buildActivity(WifiDetectActivity.class).setup().get();
        // the scan animation (the placeholder, loaded on Lottie's thread, played twice) ends, then the list shows
        long end = System.currentTimeMillis() + 5000;
        // Each round sleeps for real and then advances the main looper by 100 ms, because the
        // animation is prepared off the main thread. The 5 s deadline keeps a stalled animation
        // from hanging the test, so the assertions below fail instead.
        while (activity.findViewById(R.id.cl_content_view).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.lav_wifi_use_anim).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_content_view).getVisibility());
        RecyclerView list = activity.findViewById(R.id.m_recycler_view);
        DeviceAdapter adapter = WifiDetectActivity.getAdapter(activity);
        // the ARP command is a hidden (empty) string: only the phone itself is listed
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getItem(0).isLocal());
        // The caption is the finish string formatted with the device count, which is 1 here.
        assertEquals(activity.getString(R.string.wifi_detect_scan_finish, 1),
                ((TextView) activity.findViewById(R.id.tv_scanning)).getText().toString());
        // A RecyclerView creates no child views until it has been measured and laid out, so it is
        // given a fixed 480x800 px size before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(activity.getString(R.string.device_me) + " (" + android.os.Build.MODEL + ")",
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The finish check runs last because the earlier view lookups rely on the activity still
        // being live.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
