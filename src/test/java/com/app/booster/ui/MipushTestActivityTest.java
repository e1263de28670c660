/*
 * Starts MipushTestActivity with a JSON message whose body holds a title and a url. Checks that
 * the screen shows the raw message text, finishes, and starts WebViewActivity.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MipushTestActivityTest {

    @Test
    public void aVendorPushClickShowsTheMessageAndOpensItsPage() {
        String message = "{\"body\":{\"title\":\"News\",\"url\":\"https://example.com/a\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class)
                .putExtra("", message);
        MipushTestActivity activity = Robolectric.buildActivity(MipushTestActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted during setup, before the checks
        // read its state.
        ShadowLooper.idleMainLooper();

        assertEquals(message, ((TextView) activity.findViewById(R.id.mipushTextView)).getText().toString());
        assertTrue(activity.isFinishing());
        // getNextStartedActivity takes the intent recorded by the shadow; if nothing was started
        // it returns null and getComponent fails.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    }
}
