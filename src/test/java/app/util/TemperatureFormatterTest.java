/*
 * Checks TemperatureFormatter in the default unit, where 40.26 rounds to "40.3", and after
 * PreferenceStore.setBoolKey2(false), where 40 becomes 40 × 9 / 5 + 32 = 104.0.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemperatureFormatterTest {

    @Test
    public void temperaturesFollowTheChosenUnit() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("40.3", TemperatureFormatter.format(context, 40.25f + 0.01));
        PreferenceStore.getInstance().setBoolKey2(false);
        assertEquals("104.0", TemperatureFormatter.format(context, 40));
    }
}
