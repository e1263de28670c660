/*
 * Measures CPU load by reading the aggregate cpu line of /proc/stat twice, 100 ms apart, and
 * taking the non-idle share of the jiffies that passed between the two readings; any read or parse
 * failure yields 0.
 */
package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** How busy the CPU is, 0 to 1, from two readings of /proc/stat; 0 where the system hides it. */
public final class CpuUsageMonitor {

    private static final CpuUsageMonitor INSTANCE = new CpuUsageMonitor();

    private CpuUsageMonitor() {
    }

    public static CpuUsageMonitor getInstance() {
        return INSTANCE;
    }

    /** {idle, total} jiffies of the "cpu" line. */
    static long[] parse(String cpuLine) {
        String[] parts = cpuLine.trim().split("\\s+");
        long total = 0;
        // Starts at 1 to skip the "cpu" label; for "cpu 10 0 5 80 5" the total is 100.
        for (int i = 1; i < parts.length; i++) {
            total += Long.parseLong(parts[i]);
        }
        // Idle is the idle field plus iowait when present, giving 85 for that example line.
        long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
        return new long[]{idle, total};
    }

    private static long[] read() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            return parse(reader.readLine());
        }
    }

    public float getCpuUsage() {
        try {
            long[] a = read();
            // Blocks the calling thread for the sampling window, so a call on the UI thread stalls
            // it for that long.
            Thread.sleep(100);
            long[] b = read();
            long total = b[1] - a[1];
            // With 100 total and 70 idle jiffies elapsed the load is 0.3; no elapsed time gives 0
            // instead of a division by zero.
            return total <= 0 ? 0 : 1f - (float) (b[0] - a[0]) / total;
        } catch (IOException | RuntimeException | InterruptedException e) {
            return 0;
        }
    }
}
