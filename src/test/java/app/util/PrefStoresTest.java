package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrefStoresTest {

    private static void newProcess() throws Exception {
        Field f = SessionTracker.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void eachSessionKnowsWhenThePreviousOneStarted() throws Exception {
        newProcess();
        SessionTracker first = SessionTracker.getInstance();
        assertEquals(0, first.getLastSessionTime());
        assertTrue(first.getStartTime() > 0);
        first.putInt("risks", 3);
        newProcess();
        SessionTracker second = SessionTracker.getInstance();
        assertEquals(first.getStartTime(), second.getLastSessionTime());
        assertEquals(3, second.getInt("risks", 0));
    }

    @Test
    public void lockScreenKeepsTheRemoteOrderAndAppliesTheLastSwitchConfigAgain() {
        assertEquals(1, LockScreenPrefs.getLockType());
        LockScreenPrefs.setOrder(2);
        LockScreenPrefs.setSubOrder(1);
        assertEquals(2, LockScreenPrefs.getLockType());
        assertEquals(1, LockScreenPrefs.getLockSubType());
        LockScreenPrefs.saveSwitchConfig("{\"switch\":1}");
        LockScreenPrefs.saveTimerConfig("{\"timer\":5}");
        assertEquals("{\"switch\":1}", LockScreenPrefs.getStoredConfig());
        LockScreenPrefs.setLaunchCount(LockScreenPrefs.getLaunchCount() + 1);
        assertEquals(1, LockScreenPrefs.getLaunchCount());
    }
}
