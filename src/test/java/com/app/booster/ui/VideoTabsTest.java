/*
 * Runs CustomizeVideoFragment and CustomizeTinyVideoFragment side by side in one host, with the
 * video module started and its server replies delivered by VideoSearchActivityTest's helpers. The
 * video list must hold ten items after the first reply and eleven after scrolling to its end and a
 * second reply. Its search entry must start VideoSearchActivity, and a tap on the tiny feed must
 * move its title from the first clip to the next. serverAnswered is called after the commit and
 * after the scroll, the two steps after which the list is expected to grow.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.search.VideoSearchActivity;
import com.milavia.mango.video.search.VideoSearchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTabsTest {

    /**
     * Sends a down and an up at (10, 10), 50 ms apart, through dispatchTouchEvent, so listeners
     * that read raw touch events see a tap; performClick would not deliver these events.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theVideoTabListsItsChannelPageByPageAndTheTinyFeedPlaysTheNextOnATap() throws Exception {
        VideoSearchActivityTest.startModule();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment video = CustomizeVideoFragment.createInstance();
        Fragment tiny = new CustomizeTinyVideoFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, video).add(android.R.id.content, tiny).commitNow();
        VideoSearchActivityTest.serverAnswered();

        RecyclerView list = video.getView().findViewById(R.id.video_recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling by 100000 px reaches the end of the ten-item list, after which one more item
        // is expected.
        list.scrollBy(0, 100000);
        VideoSearchActivityTest.serverAnswered();
        assertEquals(11, list.getAdapter().getItemCount());
        video.getView().findViewById(R.id.video_search_entry).performClick();
        assertEquals(VideoSearchActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        TextView title = tiny.getView().findViewById(R.id.tiny_title);
        assertEquals("Cat jumps, misses", title.getText().toString());
        tap(tiny.getView());
        assertEquals("Waves on the rocks", title.getText().toString());
        // Tears the host down so both fragments end their lifecycles inside the test.
        controller.pause().stop().destroy();
    }
}
