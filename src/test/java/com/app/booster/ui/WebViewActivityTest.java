/*
 * Checks both startWebViewActivity overloads. The two-argument call from an activity yields an
 * intent that, when used to build WebViewActivity, loads the url with JavaScript enabled and
 * closes on back. The three-argument call works from the application context and still targets
 * WebViewActivity.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theWebScreenLoadsTheUrlItWasStartedWithAndBackCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWebViewActivity(caller, "https://example.com/privacy");
        // The intent recorded on the caller is reused to build the screen, so the test covers
        // exactly the extras startWebViewActivity put on it.
        Intent started = shadowOf(caller).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The push click receiver opens the page with its own (non-activity) context. */
    @Test
    public void aPushClickCanOpenThePageFromAReceiverContext() {
        WebViewActivity.startWebViewActivity(RuntimeEnvironment.getApplication(), "https://example.com/news", "News");
        // The start is recorded on the application's shadow, because no activity is involved in
        // the call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    }
}
