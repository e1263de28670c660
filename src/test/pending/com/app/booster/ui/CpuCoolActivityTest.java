package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    @Test
    public void aCoolWithinFiveMinutesGoesStraightToTheResult() {
        PreferenceStore.getInstance().setCpuCoolEndTime(System.currentTimeMillis());
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.result_container));
        assertFalse(((LottieAnimationView) activity.findViewById(R.id.scan_animation)).isAnimating());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringTheScanAsksFirst() {
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
