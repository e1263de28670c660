/*
 * Gets the InputMethodManager from a view's context, then either asks it to show the soft keyboard
 * for that view or hides it by that view's window token. The activity variant uses the focused
 * view, because hiding needs a token from a view in the window.
 */
package internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showKeyboard(View view) {
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideActivityKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no token, so nothing is hidden.
        if (focus != null) {
            hideKeyboard(focus);
        }
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
