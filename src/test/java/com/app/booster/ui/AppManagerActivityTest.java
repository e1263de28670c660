package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Test
    public void theAppListOpensLoadingAndUninstallWantsAChoice() {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_manager), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        View uninstall = activity.findViewById(R.id.uninstall_apps);
        assertFalse(uninstall.isEnabled());

        activity.uninstallLoadAd();
        assertEquals(activity.getString(R.string.uninstall_app_btn_non_tip), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
