package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells a screen when the soft keyboard shows or hides, and how tall it is, from the window's visible frame. */
public final class SoftKeyboardHelper {

    /** Below this share of the screen a hidden part of the window is taken for bars, not a keyboard. */
    private static final float MIN_KEYBOARD_SHARE = 0.15f;

    public interface Listener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    private SoftKeyboardHelper() {
    }

    public static void register(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] shown = new boolean[1];
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getRootView().getHeight();
            int hidden = screenHeight - visible.bottom;
            boolean keyboard = hidden > screenHeight * MIN_KEYBOARD_SHARE;
            if (keyboard != shown[0]) {
                shown[0] = keyboard;
                listener.onKeyboardChanged(keyboard, keyboard ? hidden : 0);
            }
        });
    }
}
