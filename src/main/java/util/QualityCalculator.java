package util;

import java.util.Locale;

/** Rates a measured value as the share of connections it beats, e.g. "35.0%". */
public class QualityCalculator {

    /** Download rate in bits per second. */
    public static final int TYPE_DOWNLOAD = 3;

    /** Download rates (Mbit/s) and the share of connections each beats, between them linear. */
    private static final double[][] DOWNLOAD_POINTS = {
            {0, 0}, {1, 5}, {2, 10}, {5, 20}, {10, 35}, {20, 50}, {50, 70}, {100, 85}, {200, 95}, {500, 99}
    };

    private static final QualityCalculator INSTANCE = new QualityCalculator();

    public static QualityCalculator getInstance() {
        return INSTANCE;
    }

    public Evaluator forType(int type) {
        if (type != TYPE_DOWNLOAD) {
            throw new IllegalArgumentException("unknown quality type " + type);
        }
        return new Evaluator(DOWNLOAD_POINTS);
    }

    public static class Evaluator {
        private final double[][] points;

        Evaluator(double[][] points) {
            this.points = points;
        }

        public String evaluate(long bitsPerSecond) {
            double mbps = bitsPerSecond / 1_000_000.0;
            double percent = points[points.length - 1][1];
            for (int i = 1; i < points.length; i++) {
                if (mbps < points[i][0]) {
                    double[] a = points[i - 1];
                    double[] b = points[i];
                    percent = a[1] + (b[1] - a[1]) * (mbps - a[0]) / (b[0] - a[0]);
                    break;
                }
            }
            return String.format(Locale.US, "%.1f%%", Math.max(0, percent));
        }
    }
}
