/*
 * Checks that ClickDebouncer.isFastClick reports a tap as fast only when the same view was tapped
 * again within MIN_INTERVAL_MS. A tap on another view, or one after the interval has passed, is
 * not fast.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickDebouncerTest {

    @Test
    public void aSecondTapOnTheSameViewWithinTheIntervalIsFast() {
        View a = new View(RuntimeEnvironment.getApplication());
        a.setId(1);
        View b = new View(RuntimeEnvironment.getApplication());
        b.setId(2);
        // Moves the clock 5 seconds ahead so that no earlier tap recorded by the static debouncer
        // falls within the interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ClickDebouncer.isFastClick(a));
        assertTrue(ClickDebouncer.isFastClick(a));
        // View b has its own id, so its first tap is not fast even right after a's taps.
        assertFalse(ClickDebouncer.isFastClick(b));
        // After exactly MIN_INTERVAL_MS a tap is no longer fast, so the bound itself counts as
        // elapsed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickDebouncer.MIN_INTERVAL_MS));
        assertFalse(ClickDebouncer.isFastClick(b));
    }
}
