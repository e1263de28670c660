/*
 * Checks a box blur on a 5x1 line that is black except for one coloured pixel in the middle. Each
 * output pixel is the per-channel mean of the pixels within the radius, and at an edge only the
 * pixels inside the bitmap are averaged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurHelperTest {

    @Test
    public void eachPixelBecomesTheMeanOfItsNeighboursWithinTheRadius() {
        Bitmap line = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        line.eraseColor(Color.BLACK);
        line.setPixel(2, 0, Color.rgb(255, 90, 30));
        Bitmap out = new BlurHelper(RuntimeEnvironment.getApplication()).blur(1, line);
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        // Pixel 1 averages pixels 0 to 2: 255/3 = 85, 90/3 = 30 and 30/3 = 10. Pixel 3 gets the
        // same values by symmetry.
        assertEquals(Color.rgb(85, 30, 10), out.getPixel(1, 0));
        assertEquals(Color.rgb(85, 30, 10), out.getPixel(3, 0));
        // at the edge only the pixels inside the bitmap count
        line.setPixel(0, 0, Color.WHITE);
        // Pixel 0 averages only itself (white) and pixel 1 (black), giving 255/2 = 127 per
        // channel; the blur also works with a null context.
        assertEquals(Color.rgb(127, 127, 127), new BlurHelper(null).blur(1, line).getPixel(0, 0));
    }
}
