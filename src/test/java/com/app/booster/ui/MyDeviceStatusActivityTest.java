/*
 * Checks that MyDeviceStatusActivity fills its rows from Build, the root state, the sensor list
 * and the RAM size, and that the title's left button finishes it. Only an accelerometer is
 * registered with the shadow SensorManager, so the accelerometer row must read supported and the
 * gyroscope row not supported.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceStatusActivityTest {

    private static String text(MyDeviceStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDeviceScreenShowsThePhoneAndWhichSensorsItHas() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered before the activity is built because the rows are already
        // filled when setup returns.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        MyDeviceStatusActivity activity = Robolectric.buildActivity(MyDeviceStatusActivity.class).setup().get();
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.android_version));
        // The brand row is the upper-cased manufacturer, one space, then the model unchanged.
        assertEquals(Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL, text(activity, R.id.phone_brand));
        assertEquals(activity.getString(R.string.not_rooted), text(activity, R.id.root_state));
        assertEquals(activity.getString(R.string.supported), text(activity, R.id.accelerometer_sensor));
        assertEquals(activity.getString(R.string.not_supported), text(activity, R.id.gyroscope_sensor));
        // Only the MB suffix is checked, because the amount depends on the environment.
        assertTrue(text(activity, R.id.ram_space).endsWith("MB"));

        activity.findViewById(R.id.main_title_left_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
