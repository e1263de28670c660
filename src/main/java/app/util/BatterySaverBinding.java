/*
 * View binding for the battery saver screen's layout. The static inflate and bind methods build it
 * from a view tree: bind looks up each child by id once and keeps it in a final field, so callers
 * use typed fields instead of findViewById. The nested title bar becomes its own TitleBarBinding.
 * getRoot returns the outer RelativeLayout. The object holds no other state, and nothing in it
 * changes after construction.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;

/** View binding of layout activity_battery_saver (written in the form view binding generates). */
public final class BatterySaverBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final LottieAnimationView scanAnimation;

    @NonNull
    public final LottieAnimationView transitionAnimation;

    @NonNull
    public final LottieAnimationView cleanAnimation;

    @NonNull
    public final ImageView appIcon1;

    @NonNull
    public final ImageView appIcon2;

    @NonNull
    public final ImageView appIcon3;

    @NonNull
    public final ImageView appIcon4;

    @NonNull
    public final ImageView appIcon5;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final FrameLayout resultLayout;

    @NonNull
    public final FrameLayout resultContainer;

    /**
     * Only the static bind method calls this, after every view has been found.
     */
    private BatterySaverBinding(@NonNull RelativeLayout rootView, @NonNull TitleBarBinding titleBar, @NonNull LottieAnimationView scanAnimation, @NonNull LottieAnimationView transitionAnimation, @NonNull LottieAnimationView cleanAnimation, @NonNull ImageView appIcon1, @NonNull ImageView appIcon2, @NonNull ImageView appIcon3, @NonNull ImageView appIcon4, @NonNull ImageView appIcon5, @NonNull TextView progressText, @NonNull FrameLayout resultLayout, @NonNull FrameLayout resultContainer) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.scanAnimation = scanAnimation;
        this.transitionAnimation = transitionAnimation;
        this.cleanAnimation = cleanAnimation;
        this.appIcon1 = appIcon1;
        this.appIcon2 = appIcon2;
        this.appIcon3 = appIcon3;
        this.appIcon4 = appIcon4;
        this.appIcon5 = appIcon5;
        this.progressText = progressText;
        this.resultLayout = resultLayout;
        this.resultContainer = resultContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatterySaverBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from one and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatterySaverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when attaching, then adds the root by hand so bind still
        // gets the layout's own root view; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_battery_saver, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatterySaverBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout, or the cast throws ClassCastException. Each id is
        // looked up under the root; the layout has to contain all of them, since nothing here
        // checks the results for null. The title bar's view is wrapped by TitleBarBinding.bind
        // rather than stored directly.
        return new BatterySaverBinding((RelativeLayout) rootView,
                TitleBarBinding.bind(rootView.findViewById(R.id.title_bar)),
                rootView.findViewById(R.id.scan_animation),
                rootView.findViewById(R.id.transition_animation),
                rootView.findViewById(R.id.clean_animation),
                rootView.findViewById(R.id.app_icon1),
                rootView.findViewById(R.id.app_icon2),
                rootView.findViewById(R.id.app_icon3),
                rootView.findViewById(R.id.app_icon4),
                rootView.findViewById(R.id.app_icon5),
                rootView.findViewById(R.id.progress_text),
                rootView.findViewById(R.id.result_layout),
                rootView.findViewById(R.id.result_container));
    }
}
