/*
 * Reports a CPU temperature in °C through one shared instance. getTemperature first scans the
 * kernel's thermal zones under /sys/class/thermal and keeps the hottest plausible reading. Only
 * when no zone gives one does it fall back to the battery temperature from the last battery
 * broadcast, and it returns 0 when both fail.
 */
package app.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.app.booster.app.BoostApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** The CPU's temperature in °C: from the kernel's thermal zones, else the battery's. */
public final class CpuTemperatureReader {

    private static final CpuTemperatureReader INSTANCE = new CpuTemperatureReader();

    private CpuTemperatureReader() {
    }

    public static CpuTemperatureReader getInstance() {
        return INSTANCE;
    }

    /** A thermal zone gives millidegrees (or degrees on some kernels); the highest plausible one counts. */
    static float fromThermalZones(File root) {
        float max = 0;
        File[] zones = root.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                float value = Float.parseFloat(reader.readLine().trim());
                // Readings above 1000 are taken as millidegrees, so 45000 becomes 45.0, while a
                // kernel reporting 45 is used as is.
                float celsius = value > 1000 ? value / 1000f : value;
                // Only values strictly between 0 and 150 count, so a zone reporting 0, a negative
                // value or a wild number cannot win.
                if (celsius > 0 && celsius < 150 && celsius > max) {
                    max = celsius;
                }
            } catch (IOException | RuntimeException ignored) {
                // zone without a readable temperature
            }
        }
        return max;
    }

    public float getTemperature() {
        float celsius = fromThermalZones(new File("/sys/class/thermal"));
        if (celsius > 0) {
            return celsius;
        }
        // Registering a null receiver only returns the sticky battery intent, without subscribing
        // to anything; its temperature extra is in tenths of a degree, so 312 becomes 31.2.
        Intent battery = BoostApplication.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public float getCurrentTemperature() {
        return getTemperature();
    }
}
