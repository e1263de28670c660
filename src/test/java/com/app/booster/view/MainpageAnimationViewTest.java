/*
 * Draws the main page animation view into a real bitmap and samples pixels to check that its
 * middle circle is white, sized from the app's dimension resource, and that nothing is drawn well
 * outside it.
 */
package com.app.booster.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainpageAnimationViewTest {

    @Test
    public void drawsTheMiddleCircleFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = 400;
        MainpageAnimationView view = new MainpageAnimationView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        float radius = context.getResources().getDimension(R.dimen.middle_circle_size) / 2;
        assertEquals(Color.WHITE, bitmap.getPixel(width / 2, height / 2));
        // Worked example: with height 400 and radius 100 this samples y = 200 + 100 - 2 = 298,
        // just inside the circle's bottom edge.
        assertEquals(Color.WHITE, bitmap.getPixel(width / 2, (int) (height / 2 + radius) - 2));
        // A point 40 px beyond the radius, up and to the right of the centre, must stay untouched.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(width / 2 + (int) radius + 40, height / 2 - (int) radius - 40));
    }
}
