/*
 * Checks which strings the top layout draws as its scan progresses, by drawing it into a bitmap
 * canvas and reading the legacy canvas shadow's text history. drawnTexts measures, lays out and
 * draws at a fixed 720x400 px on a new canvas each time, so each call returns one frame's texts in
 * draw order. At half progress the path and the status appear; at full progress the found text
 * replaces the status.
 */
package com.app.booster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainTopLayoutTest {

    private static List<String> drawnTexts(MainTopLayout view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The history belongs to this canvas, so using a new canvas per call keeps frames from
        // mixing.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void drawsScanStatusAndCaptionThenTheFoundTextWhenComplete() {
        Context context = RuntimeEnvironment.getApplication();
        MainTopLayout view = new MainTopLayout(context, null);
        view.setTitleAndSubtitle("128", "MB");

        view.updateProgress(0.5f, "/sdcard/Download", "Scanning");
        List<String> texts = drawnTexts(view);
        // The title and the subtitle are the first two texts drawn.
        assertEquals("128", texts.get(0));
        assertEquals("MB", texts.get(1));
        assertTrue(texts.contains("Scanning"));
        assertTrue(texts.contains("/sdcard/Download"));

        // At 1.0 the path is null and the status text must no longer be drawn.
        view.updateProgress(1.0f, null, "Scanning");
        texts = drawnTexts(view);
        assertTrue(texts.contains(context.getString(R.string.trash_found)));
        assertTrue(!texts.contains("Scanning"));
    }
}
