/*
 * Gathers hardware facts for display from kernel files, Build constants and system services. CPU
 * clocks come from cpu0's cpufreq files in kHz and are shown in GHz. Memory figures come from a
 * fresh ActivityManager snapshot on each call, and storage is measured on the data partition. Root
 * is judged only by whether a su binary sits in common locations.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The phone's hardware for the device-status screen: CPU, memory, storage, sensors, root. */
public final class DeviceInfo {

    private static final String CPU_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    private static DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        // Storing the application context keeps the singleton from holding on to whichever screen
        // asked first.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance; later calls ignore their context
     * argument.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /** The "key: value" lines of /proc/cpuinfo, first occurrence of each key. */
    public Map<String, String> getCpuInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, or with one at the start, are skipped; keys repeat once
                // per processor, and only the first value of each is kept.
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if (!info.containsKey(key)) {
                        info.put(key, line.substring(colon + 1).trim());
                    }
                }
            }
        } catch (IOException ignored) {
            // no cpuinfo: an empty map
        }
        return info;
    }

    public String getCpuDescription() {
        // Gives the hardware name, then only the primary ABI and the core count, such as
        // "arm64-v8a x8" after the name.
        return Build.HARDWARE + " " + Build.SUPPORTED_ABIS[0] + " x" + Runtime.getRuntime().availableProcessors();
    }

    private static long readKhz(String file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_FREQ + file))) {
            // A missing file, an empty file or a non-number all end in 0, which callers treat as
            // unknown.
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    static String ghz(long khz) {
        // Locale.US keeps the decimal point a dot; 2400000 kHz becomes "2.40 GHz".
        return String.format(Locale.US, "%.2f GHz", khz / 1_000_000f);
    }

    /** The highest clock of the CPU; "" where it cannot be read. */
    public String getCpuFrequency() {
        long max = readKhz("cpuinfo_max_freq");
        return max > 0 ? ghz(max) : "";
    }

    public String getCpuFrequencyRange() {
        long min = readKhz("cpuinfo_min_freq");
        long max = readKhz("cpuinfo_max_freq");
        // Only the max clock decides whether a range is shown, so an unreadable min still appears
        // as "0.00 GHz".
        return max > 0 ? ghz(min) + " - " + ghz(max) : "";
    }

    public boolean isRooted() {
        for (String path : SU_PATHS) {
            // One existing su binary is enough to report root; a su binary outside these paths is
            // not detected.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSensor(int type) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(type) != null;
    }

    public boolean supportsMultiTouch(Context ctx) {
        // Uses the given context's package manager, not the stored one.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the passed object in place, so each call takes a new snapshot.
        am.getMemoryInfo(info);
        return info;
    }

    /** Bytes of RAM. */
    public long getTotalMemory() {
        return memory().totalMem;
    }

    public long getAvailableMemory() {
        return memory().availMem;
    }

    /** The used share of RAM, 0 to 1. */
    public float getMemoryUsage() {
        ActivityManager.MemoryInfo info = memory();
        // With 4 GB total and 1 GB available, usage is 0.75; a zero total gives 0.
        return info.totalMem <= 0 ? 0 : (float) (info.totalMem - info.availMem) / info.totalMem;
    }

    /** Total, free and used bytes of the data partition. */
    public long[] getStorageSizes() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long total = fs.getTotalBytes();
        // Available bytes are those the app may use, so the used figure also counts any space held
        // back from apps.
        long free = fs.getAvailableBytes();
        return new long[]{total, free, total - free};
    }
}
