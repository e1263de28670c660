/*
 * Checks the custom text view's font attributes read from an attribute set. nb_fontType picks the
 * typeface style, and under a Chinese locale that style is applied only when nb_forceFont is true.
 */
package com.app.booster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;
import android.util.AttributeSet;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NBTextViewTest {

    /**
     * Values are given as strings, as XML inflation would supply them; fontType is a Typeface
     * style constant such as ITALIC or BOLD.
     */
    private static NBTextView inflate(int fontType, boolean force) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nb_fontType, String.valueOf(fontType))
                .addAttribute(R.attr.nb_forceFont, String.valueOf(force))
                .build();
        return new NBTextView(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void fontTypeFromTheLayoutSetsTheTypeface() {
        NBTextView view = inflate(Typeface.ITALIC, false);
        assertEquals(Typeface.ITALIC, view.getFontType());
        assertEquals(Typeface.ITALIC, view.getTypeface().getStyle());
    }

    @Test
    @Config(qualifiers = "zh")
    public void cjkLocaleKeepsTheSystemFontUnlessForced() {
        assertNotEquals(Typeface.BOLD, inflate(Typeface.BOLD, false).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, inflate(Typeface.BOLD, true).getTypeface().getStyle());
    }
}
