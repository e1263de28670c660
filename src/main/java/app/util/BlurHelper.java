package app.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Box blur of a bitmap (a horizontal then a vertical pass), for the lock screen's background. */
public class BlurHelper {

    public BlurHelper(Context context) {
    }

    /** A blurred copy of the bitmap: each pixel is the mean of the pixels within radius of it. */
    public Bitmap blur(int radius, Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, radius, 1, w);
        pass(tmp, pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs lines of length len (stride step between pixels, next line lineStep away). */
    private static void pass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = 0; i <= Math.min(radius, len - 1); i++) {
                int c = in[base + i * step];
                a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                int add = i + radius + 1;
                if (add < len) {
                    int c = in[base + add * step];
                    a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                    count++;
                }
                int drop = i - radius;
                if (drop >= 0) {
                    int c = in[base + drop * step];
                    a -= c >>> 24; r -= (c >> 16) & 255; g -= (c >> 8) & 255; b -= c & 255;
                    count--;
                }
            }
        }
    }
}
