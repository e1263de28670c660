package app.util;

import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;

/** The junk screen's colour for an amount of junk: green when none, then orange to red as it grows. */
public class ScanColorHelper {

    public interface ColorCallback {
        void onColorChanged(int color);
    }

    static final long MB = 1024L * 1024L;

    private final ColorCallback callback;
    private int color;

    public ScanColorHelper(ColorCallback callback) {
        this.callback = callback;
    }

    public int getColor(long size) {
        int res;
        if (size <= 0) {
            res = R.color.color_07B856;
        } else if (size < 100 * MB) {
            res = R.color.color_FF9E30;
        } else if (size < 500 * MB) {
            res = R.color.color_FC7734;
        } else {
            res = R.color.color_F43A19;
        }
        return ContextCompat.getColor(BoostApplication.getInstance(), res);
    }

    /** Tells the callback when the colour for the new size differs from the last one. */
    public void updateSize(long size) {
        int newColor = getColor(size);
        if (newColor != color) {
            color = newColor;
            callback.onColorChanged(newColor);
        }
    }
}
