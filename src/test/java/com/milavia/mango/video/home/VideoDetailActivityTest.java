/*
 * Runs the path from search to playback against a MockWebServer standing in for the video server.
 * It searches "lake", taps the first result and builds the detail page from the intent that the
 * tap started. It checks the page title. It then reads the server's recorded requests until one
 * asks for a path under /videos/. The module's address is static, so the @After step puts the
 * default back and stops the server.
 */
package com.milavia.mango.video.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.search.VideoSearchActivity;
import com.milavia.mango.video.search.VideoSearchActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import internal.VideoServer;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private final MockWebServer media = new MockWebServer();

    @After
    public void stop() throws Exception {
        // VideoServer's address is shared, so it is reset before the server is shut down, or later
        // tests would be sent to a dead port.
        VideoServer.setAddress("http://localhost:8080/");
        media.shutdown();
    }

    @Test
    public void aTappedResultOpensItsPageWhosePlayerLoadsTheVideoUrl() throws Exception {
        ((QueueDispatcher) media.getDispatcher()).setFailFast(true);
        media.start();
        VideoServer.setAddress(media.url("/").toString());
        VideoSearchActivityTest.startModule();
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_content);
        box.setText("lake");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the search request finish and its results reach the main thread before a row is
        // tapped.
        VideoSearchActivityTest.serverAnswered();
        RecyclerView results = search.findViewById(R.id.result_recycler_view);
        results.getChildAt(0).performClick();

        // The tap only records the started intent under Robolectric, so the detail page is built
        // by hand from that intent.
        Intent page = shadowOf(search).getNextStartedActivity();
        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class, page).setup();
        assertEquals("Mountain lake at dawn", ((TextView) detail.get().findViewById(R.id.detail_title)).getText().toString());
        RecordedRequest request;
        // Skips other requests, such as the search, until the player's request under /videos/
        // arrives; takeRequest returns null after ten seconds with nothing recorded, which also
        // ends the loop.
        do {
            request = media.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().startsWith("/videos/"));
        assertEquals("/videos/lake.mp4", request.getPath());
        // Ends the page's lifecycle while the server is still up; the @After step stops the server
        // only after this.
        detail.pause().destroy();
    }
}
