/*
 * Plain JUnit checks of device readings parsed from text. The CPU temperature comes from
 * thermal-zone folders in a temporary directory. Idle and total jiffies come from a /proc/stat cpu
 * line, and a kHz frequency is formatted as GHz.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceReadingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a folder holding a "temp" file with the reading and a newline, laid out like a
     * thermal zone.
     */
    private void zone(String name, String temp) throws IOException {
        File dir = tmp.newFolder(name);
        try (FileWriter w = new FileWriter(new File(dir, "temp"))) {
            w.write(temp + "\n");
        }
    }

    @Test
    public void thermalZonesGiveTheHottestPlausibleReadingInCelsius() throws IOException {
        zone("thermal_zone0", "41500");
        zone("thermal_zone1", "47");
        zone("thermal_zone2", "-20000");
        zone("thermal_zone3", "900000");
        zone("cooling_device0", "99000");
        // 47 must be the hottest reading accepted. The 41500 zone must come out below it, and the
        // -20000 zone, the 900000 zone and the cooling_device0 folder must not win.
        assertEquals(47f, CpuTemperatureReader.fromThermalZones(tmp.getRoot()), 0f);
        // A missing folder yields 0 rather than an error.
        assertEquals(0f, CpuTemperatureReader.fromThermalZones(new File(tmp.getRoot(), "none")), 0f);
    }

    @Test
    public void cpuLineGivesIdleAndTotalJiffies() {
        // The fields user 10, nice 5, system 15, idle 50, iowait 10, irq 5 and softirq 5 sum to
        // 100 total; idle is 50 + 10 iowait = 60.
        assertArrayEquals(new long[]{60, 100}, CpuUsageMonitor.parse("cpu  10 5 15 50 10 5 5"));
        // 1,800,000 kHz divided by one million gives 1.8, printed with two decimals.
        assertEquals("1.80 GHz", DeviceInfo.ghz(1_800_000));
    }
}
