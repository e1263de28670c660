package com.milavia.mango.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import java.util.LinkedList;

import app.util.AdSwitch;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchActivityTest {

    private VideoSearchActivity activity;

    @Before
    public void start() {
        VideoSdk.getInstance().init(RuntimeEnvironment.getApplication(), null);
        VideoSdk.getInstance().setSearchHotWords(Collections.singletonList("cats"));
        LinkedList<String> history = new LinkedList<>();
        for (int i = 0; i < 20; i++) {
            history.add("w" + i);
        }
        AdSwitch.saveSearchHistory(history);
        activity = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
    }

    private void search(String word) {
        EditText box = activity.findViewById(R.id.search_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSearchWithoutServerStillPutsTheWordFirstOnceInTheCappedHistory() {
        ((ViewGroup) activity.findViewById(R.id.hot_tag_layout)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        LinkedList<String> history = AdSwitch.getSearchHistory();
        assertEquals("cats", history.getFirst());
        assertEquals(20, history.size());
        assertEquals("w18", history.getLast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hot_layout).getVisibility());
        ViewGroup root = activity.findViewById(R.id.root);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof EmptyRetryView);

        search("w5");
        history = AdSwitch.getSearchHistory();
        assertEquals("w5", history.getFirst());
        assertEquals(20, history.size());
        assertEquals(1, Collections.frequency(history, "w5"));
    }

    @Test
    public void aBlankWordOnlyWarnsClearingEmptiesTheHistoryAndCancelLeaves() {
        search("  ");
        assertEquals(activity.getString(R.string.video_search_empty_char_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(20, AdSwitch.getSearchHistory().size());

        activity.findViewById(R.id.history_delete).performClick();
        assertTrue(AdSwitch.getSearchHistory().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.history_group).getVisibility());

        activity.findViewById(R.id.cancel_search).performClick();
        assertTrue(activity.isFinishing());
    }
}
