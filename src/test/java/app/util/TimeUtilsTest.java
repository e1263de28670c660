/*
 * Checks how TimeUtils formats durations and its day-based rules for today, expiry and overdue
 * checks.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void videoDurationShowsHoursOnlyFromAnHourOn() {
        // Under an hour the format is m:ss. 3605 s is 1 h 0 min 5 s, so the hour field and a
        // padded minute appear: "1:00:05".
        assertEquals("0:07", TimeUtils.formatDuration(7));
        assertEquals("59:59", TimeUtils.formatDuration(3599));
        assertEquals("1:00:05", TimeUtils.formatDuration(3605));
    }

    @Test
    public void dayRulesOfTheTipsAndStoredResults() {
        long now = System.currentTimeMillis();
        assertTrue(TimeUtils.isToday(now));
        assertFalse(TimeUtils.isToday(now - 2 * TimeUtils.DAY_MS));
        assertFalse(TimeUtils.isExpired(now - TimeUtils.DAY_MS, now));
        // Overdue begins at exactly one day since the time: 60 seconds short of DAY_MS is not
        // overdue, a full DAY_MS is.
        assertFalse(TimeUtils.isOverdue(now - TimeUtils.DAY_MS + 60_000));
        assertTrue(TimeUtils.isOverdue(now - TimeUtils.DAY_MS));
    }
}
