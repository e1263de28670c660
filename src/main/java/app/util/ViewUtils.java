package app.util;

import android.view.View;
import android.view.ViewTreeObserver;

/** View helpers of the screens. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Runs the action once the view has been laid out and has its size (at once if it has it already). */
    public static void runAfterLayout(final View view, final Runnable action) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
