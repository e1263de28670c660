/*
 * Checks, under Robolectric, that MeFragment shown in a bare FragmentActivity fills its two texts
 * from the package's first install time and the saved size in PreferenceStore, and that its about
 * button starts ZYWFAboutActivity. A second test checks that a zero saved size is replaced by a
 * stored figure. Each test sets the shared state before show(), because the fragment reads it when
 * commitNow builds its view.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;
import com.app.booster.activity.ZYWFAboutActivity;

import app.util.FileSizeFormatter;
import app.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Reads a view's current text by id; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's views are attached to the
     * activity when this returns.
     */
    private static FragmentActivity show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MeFragment.newInstance()).commitNow();
        return activity;
    }

    @Test
    public void showsTheDaysSinceInstallAndTheSpaceSavedAndOpensAbout() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        // Two days and one second ago; the expected count of 3 shows that the fragment does not
        // just truncate the elapsed time to 2 whole days.
        info.firstInstallTime = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1000;
        PreferenceStore.getInstance().setSavedSize(5L * 1024 * 1024);

        FragmentActivity activity = show();
        assertEquals("Thanks for being with us for 3", text(activity, R.id.being_with_us_for_days));
        assertEquals("We have helped you save " + FileSizeFormatter.format(5L * 1024 * 1024),
                text(activity, R.id.we_have_helped_save_space));

        activity.findViewById(R.id.about_btn).performClick();
        assertEquals(ZYWFAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingSavedYetStoresAFirstFigure() {
        PreferenceStore.getInstance().setSavedSize(0);
        show();
        long saved = PreferenceStore.getInstance().getSavedSize();
        // Only the range 10000 to 19999 is asserted, so the first figure need not be one fixed
        // number.
        assertTrue(saved >= 10000 && saved < 20000);
    }
}
