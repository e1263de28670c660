/*
 * Checks the texts that AntivirusResultActivity chooses from the count of fixed risks in its
 * intent. With no extra it shows the safe state and a prompt to try other functions. With a count
 * of 3 it shows fixed_some_risk filled with 3 and the result subtitle.
 */
package com.app.booster.ui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntivirusResultActivityTest {

    @Test
    public void withNoRiskFixedTheResultSaysThePhoneIsSafeAndBackCloses() {
        // Built with no intent extra, so the count takes whatever default the activity reads.
        AntivirusResultActivity activity = Robolectric.buildActivity(AntivirusResultActivity.class).setup().get();
        assertEquals(activity.getString(R.string.antivirus_scan), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(activity.getString(R.string.antivirus_safe), ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(activity.getString(R.string.try_others_functions), ((TextView) activity.findViewById(R.id.tv_subtitle)).getText().toString());
        // The back button must finish the screen.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterFixingTheResultCountsTheRisksFixed() {
        // the extra's key is a hidden string, which reads "" here
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntivirusResultActivity.class).putExtra("", 3);
        AntivirusResultActivity activity = Robolectric.buildActivity(AntivirusResultActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.fixed_some_risk, "3"), ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(activity.getString(R.string.antivirus_result_subtitle), ((TextView) activity.findViewById(R.id.tv_subtitle)).getText().toString());
    }
}
