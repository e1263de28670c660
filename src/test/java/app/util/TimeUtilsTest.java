package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void videoDurationShowsHoursOnlyFromAnHourOn() {
        assertEquals("0:07", TimeUtils.formatDuration(7));
        assertEquals("59:59", TimeUtils.formatDuration(3599));
        assertEquals("1:00:05", TimeUtils.formatDuration(3605));
    }
}
