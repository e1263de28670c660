/*
 * Attaches the single-card result fragment to a bare host activity and checks that it inflates its
 * card layout, then calls its loading and reporting methods. The metadata provider and style are
 * set before the commit because commitNow runs the fragment's view creation synchronously. The
 * last two calls carry no assertions, so the test passes as long as neither throws.
 */
package com.app.booster.ui.wifi.result;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.booster.R;
import com.app.booster.ui.wifi.ResultPage;
import com.app.booster.view.SingleCardResultPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleCardResultPageFragmentTest {

    @Test
    public void theFragmentShowsItsCardAndReportsWhatItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingleCardResultPageFragment fragment = new SingleCardResultPageFragment();
        fragment.metaDataProvider = new ResultPage.MetaDataProvider(ResultPage.Type.SECURITY, "OUTER_FUNC");
        fragment.setStyle(new ResultPage.Style());
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(fragment.getView().findViewById(R.id.result_page) instanceof SingleCardResultPageLayout);
        fragment.ensureLoaded();
        fragment.reportMetaData();
    }
}
