/*
 * Walks the temperature unit screen and the settings screen in one sequence. TempUnitActivity's
 * single item flips mUnitSwitch from Celsius to Fahrenheit and writes the choice to
 * PreferenceStore. MenuActivity, built afterwards, must read that choice back, open
 * TempUnitActivity from its unit button, and turn the lock screen switch off through
 * LockScreenPrefs. The order matters because MenuActivity only sees a unit that was saved before
 * it was built.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booster.R;

import app.util.LockScreenPrefs;
import app.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUnitSwitchSavesFahrenheitAndTheSettingsScreenShowsItAndTurnsTheLockScreenOff() {
        TempUnitActivity unit = Robolectric.buildActivity(TempUnitActivity.class).setup().get();
        LinearLayout items = unit.findViewById(R.id.setting_items);
        // Exactly one row is expected in setting_items, so getChildAt(0) below is the unit row.
        assertEquals(1, items.getChildCount());
        assertTrue(unit.mUnitSwitch.isChecked());
        assertEquals(unit.getString(R.string.celsius), text(unit, R.id.setting_item_status));

        // Clicking the row, not the switch itself, must flip the switch, the stored unit and the
        // status text together.
        items.getChildAt(0).performClick();
        assertFalse(unit.mUnitSwitch.isChecked());
        assertFalse(PreferenceStore.getInstance().isCelsius());
        assertEquals(unit.getString(R.string.fahrenheit), text(unit, R.id.setting_item_status));

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(menu.getString(R.string.fahrenheit), text(menu, R.id.temp_unit));
        menu.findViewById(R.id.temp_unit_button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TempUnitActivity.class.getName(), next.getComponent().getClassName());

        // The lock screen starts enabled; one click on lock_screen_btn must clear both the switch
        // and the stored flag.
        assertTrue(((CompoundButton) menu.findViewById(R.id.lock_screen_switch)).isChecked());
        menu.findViewById(R.id.lock_screen_btn).performClick();
        assertFalse(((CompoundButton) menu.findViewById(R.id.lock_screen_switch)).isChecked());
        assertFalse(LockScreenPrefs.isEnabled());
    }
}
