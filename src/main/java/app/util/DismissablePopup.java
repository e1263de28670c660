/*
 * Base for a popup that builds its view for an Activity and reports its dismissal to one optional
 * listener.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public abstract class DismissablePopup {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public abstract View createView(Activity activity);

    /**
     * Does nothing when no listener is set; a later setDismissListener replaces the earlier
     * listener.
     */
    public void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
