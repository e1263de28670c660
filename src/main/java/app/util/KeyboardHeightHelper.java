/*
 * Watches every layout pass of a screen's content view and tells the listener only when the soft
 * keyboard goes from closed to open or back, passing its height in pixels.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells a screen when the soft keyboard opens or closes, with the keyboard's height. */
public final class KeyboardHeightHelper {

    public interface Listener {
        void onKeyboardChanged(boolean show, int height);
    }

    private KeyboardHeightHelper() {
    }

    public static void observe(Activity activity, Listener listener) {
        final View content = activity.findViewById(android.R.id.content);
        // A one-element array lets the lambda keep the last reported state between layout passes;
        // it starts closed, so the first report is always an opening.
        final boolean[] shown = {false};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int screenHeight = content.getRootView().getHeight();
            // The keyboard height is the part of the root view below the visible frame; more than
            // a quarter of the screen counts as open, e.g. a 2400 px screen with the bottom at
            // 1500 gives 900 > 600.
            int keyboard = screenHeight - visible.bottom;
            boolean show = keyboard > screenHeight / 4;
            // Layout passes that keep the same state are skipped, so the listener is not called on
            // every pass.
            if (show != shown[0]) {
                shown[0] = show;
                listener.onKeyboardChanged(show, keyboard);
            }
        });
    }
}
