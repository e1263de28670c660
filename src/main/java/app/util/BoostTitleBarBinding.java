/*
 * View binding for the boost title bar layout. bind finds the back button and the title text under
 * a LinearLayout root and keeps them in final fields. The root is exposed both through getRoot and
 * as titleBarLayout.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.app.booster.R;

/** View binding of layout boost_title_bar (written in the form view binding generates). */
public final class BoostTitleBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout titleBarLayout;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView titleText;

    private BoostTitleBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn, @NonNull TextView titleText) {
        this.rootView = rootView;
        // The layout's root view is the title bar itself, so this field and rootView refer to the
        // same object.
        this.titleBarLayout = rootView;
        this.backBtn = backBtn;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BoostTitleBarBinding bind(@NonNull View rootView) {
        // The view passed in must be a LinearLayout that contains both ids. Nothing here checks
        // the lookups for null.
        return new BoostTitleBarBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back_btn),
                rootView.findViewById(R.id.title_text));
    }
}
