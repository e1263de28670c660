/*
 * Drives VideoSearchActivity under Robolectric after starting the video module. Before each test
 * it stores a 20-word search history in the module's preferences and sets a single hot word,
 * "cats". The tests cover a hot-word search and the history update it causes, an unknown word
 * leading to the empty view, a locked result whose unlock ad fails, and the blank-word,
 * clear-history and cancel controls. startModule and serverAnswered are public static so the
 * detail page test can reuse them.
 */
package com.milavia.mango.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.app.BoostApplication;
import com.milavia.mango.video.R;
import com.milavia.mango.video.sdk.VideoSdk;
import com.milavia.mango.video.view.EmptyRetryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.AdSwitch;
import app.util.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchActivityTest {

    private VideoSearchActivity activity;
    private SharedPreferences stored;

    /** The app start after the privacy notice, which starts the module; the crash SDK's handler is put back. */
    public static void startModule() {
        // The default handler is captured before the module starts so it can be restored
        // afterwards, keeping uncaught exceptions going to the handler the test run had.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ((BoostApplication) RuntimeEnvironment.getApplication()).initAfterConceal();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Ads are switched off after start, so each test begins with the flag cleared whatever
        // start set.
        VideoSdk.getInstance().setAdEnable(false);
    }

    /** Waits until the module's requests so far are answered on the main thread. */
    public static void serverAnswered() throws InterruptedException {
        // The latch task goes through the same runInBackground path as the module's requests; if
        // it doesn't run within five seconds, assertTrue fails the test.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runInBackground(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs whatever the background work posted to the main looper, such as results reaching
        // the adapter.
        ShadowLooper.idleMainLooper();
    }

    /** An earlier process left 20 keywords in the module's preferences. */
    @Before
    public void start() {
        startModule();
        VideoSdk.getInstance().setSearchHotWords(Collections.singletonList("cats"));
        // The same "video_sdk" preferences file the module reads its history from.
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("video_sdk", Context.MODE_PRIVATE);
        // Builds the JSON array ["w0",…,"w19"], twenty words with the newest first.
        StringBuilder history = new StringBuilder("[\"w0\"");
        for (int i = 1; i < 20; i++) {
            history.append(",\"w").append(i).append('"');
        }
        // commit writes synchronously, so the history is stored before the activity reads it.
        stored.edit().putString("search_history", history.append(']').toString()).commit();
        // The activity is built only after seeding, so it starts from these 20 words.
        activity = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
    }

    private void search(String word) throws InterruptedException {
        EditText box = activity.findViewById(R.id.search_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        serverAnswered();
    }

    /**
     * Reads from the laid-out child views, so the row index counts visible rows, not adapter
     * positions.
     */
    private String title(int row) {
        RecyclerView results = activity.findViewById(R.id.result_recycler_view);
        return ((TextView) results.getChildAt(row).findViewById(R.id.video_title)).getText().toString();
    }

    @Test
    public void aHotWordFindsTheVideosByTitleOrTagAndAnUnknownWordShowsTheEmptyView() throws Exception {
        ((ViewGroup) activity.findViewById(R.id.hot_tag_layout)).getChildAt(0).performClick();
        serverAnswered();
        RecyclerView results = activity.findViewById(R.id.result_recycler_view);
        // Two matches for "cats": one by title and one, "Kitten meets a mirror", whose title lacks
        // the word, by tag.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Two cats and a cardboard box", title(0));
        assertEquals("Kitten meets a mirror", title(1));
        assertEquals(View.GONE, activity.findViewById(R.id.hot_layout).getVisibility());
        // The new word goes to the front and w0 moves to second place.
        assertTrue(stored.getString("search_history", "").startsWith("[\"cats\",\"w0\","));
        // The list ends at w18: w19, the oldest, was dropped to keep 20 entries.
        assertTrue(stored.getString("search_history", "").endsWith(",\"w18\"]"));

        // A query that contains an unknown word finds nothing, even though w5 is a stored history
        // word.
        search("w5 unicorn");
        assertEquals(0, results.getAdapter().getItemCount());
        ViewGroup root = activity.findViewById(R.id.root);
        // The empty view is added as the last child of the root layout.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof EmptyRetryView);
    }

    @Test
    public void aLockedResultStaysLockedWhenItsUnlockAdFails() throws Exception {
        // Upper case still finds results, and the first result shown is locked.
        search("KITTEN");
        RecyclerView results = activity.findViewById(R.id.result_recycler_view);
        results.getChildAt(0).performClick();
        // Runs the posted failure handling so its toast is shown before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.video_unlock_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.video_locked).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBlankWordOnlyWarnsClearingEmptiesTheHistoryAndCancelLeaves() throws Exception {
        search("  ");
        assertEquals(activity.getString(R.string.video_search_empty_char_tips), ShadowToast.getTextOfLatestToast());
        // A blank word is neither searched nor stored, so the history keeps all 20 words.
        assertEquals(20, AdSwitch.getSearchHistory().size());

        activity.findViewById(R.id.history_delete).performClick();
        assertTrue(AdSwitch.getSearchHistory().isEmpty());
        // Once the history is cleared, its whole group is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.history_group).getVisibility());

        activity.findViewById(R.id.cancel_search).performClick();
        assertTrue(activity.isFinishing());
    }
}
