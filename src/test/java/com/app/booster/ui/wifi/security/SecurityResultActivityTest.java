/*
 * Checks the security result screen's labels and its unlock button, which opens the detail screen
 * only after a result for it has come back. The first click, with no reward video loaded, must
 * show an error toast and start nothing. After onActivityResult is called directly with the codes
 * the activity checks for, a second click opens the detail activity.
 */
package com.app.booster.ui.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.ui.wifi.NetworkResultDetailInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityResultActivityTest {

    @Test
    public void theResultShowsTheSpeedsAndTheDetailsWaitForTheRewardVideo() {
        SecurityResultActivity activity = Robolectric.buildActivity(SecurityResultActivity.class).setup().get();
        assertEquals(activity.getString(R.string.network_test), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(activity.getString(R.string.download), ((TextView) activity.findViewById(R.id.tv_download_unit)).getText().toString());
        assertEquals(activity.getString(R.string.module_upload), ((TextView) activity.findViewById(R.id.tv_upload_unit)).getText().toString());
        assertEquals(activity.getString(R.string.unlock_detail), ((TextView) activity.findViewById(R.id.tv_unlock)).getText().toString());

        // the ad stand-in loads no reward video, so the details stay locked
        activity.findViewById(R.id.tv_unlock).performClick();
        // Idling runs the posted failure handling before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The in-layout toast view stays hidden; the message is shown as a system toast instead.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_toast).getVisibility());
        assertEquals(activity.getString(R.string.reward_video_load_error_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // once the details were seen (their result came back) the button opens them straight away
        activity.onActivityResult(34952, 39321, null);
        activity.findViewById(R.id.tv_unlock).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetworkResultDetailInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
