/*
 * Holds typed references to the views of the memory-boost layout, so a screen can reach them
 * without lookups of its own. Both inflate methods create the layout and hand its root to bind,
 * which finds each view by id once and passes them to the private constructor. The title bar is
 * wrapped in a binding of its own.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.view.BoostIconsView;

/** View binding of layout activity_mem_boost (written in the form view binding generates). */
public final class MemBoostBinding implements ViewBinding {
    /**
     * bind casts the root, so the layout's root element must be a RelativeLayout or bind throws
     * ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Built by BoostTitleBarBinding.bind from the view with id title_bar.
     */
    @NonNull
    public final BoostTitleBarBinding titleBar;

    @NonNull
    public final FrameLayout scanLayout;

    @NonNull
    public final LottieAnimationView scanAnimation;

    @NonNull
    public final RelativeLayout usageLayout;

    @NonNull
    public final TextView usagePercentText;

    @NonNull
    public final TextView unitText;

    @NonNull
    public final FrameLayout boostLayout;

    @NonNull
    public final LottieAnimationView cleanAnimation;

    @NonNull
    public final BoostIconsView appIconsView;

    @NonNull
    public final TextView countText;

    @NonNull
    public final FrameLayout resultLayout;

    @NonNull
    public final FrameLayout memResultContainer;

    /**
     * Private, so instances come only from bind, which supplies every view.
     */
    private MemBoostBinding(@NonNull RelativeLayout rootView, @NonNull BoostTitleBarBinding titleBar, @NonNull FrameLayout scanLayout, @NonNull LottieAnimationView scanAnimation, @NonNull RelativeLayout usageLayout, @NonNull TextView usagePercentText, @NonNull TextView unitText, @NonNull FrameLayout boostLayout, @NonNull LottieAnimationView cleanAnimation, @NonNull BoostIconsView appIconsView, @NonNull TextView countText, @NonNull FrameLayout resultLayout, @NonNull FrameLayout memResultContainer) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.scanLayout = scanLayout;
        this.scanAnimation = scanAnimation;
        this.usageLayout = usageLayout;
        this.usagePercentText = usagePercentText;
        this.unitText = unitText;
        this.boostLayout = boostLayout;
        this.cleanAnimation = cleanAnimation;
        this.appIconsView = appIconsView;
        this.countText = countText;
        this.resultLayout = resultLayout;
        this.memResultContainer = memResultContainer;
    }

    /**
     * The view a caller adds to a window or parent to show the layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MemBoostBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller must add getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MemBoostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the root itself is returned, then attaches by hand; a
        // true attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_mem_boost, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemBoostBinding bind(@NonNull View rootView) {
        // findViewById returns null for an id the layout lacks, and the NonNull marks do not check
        // it, so that field is left null and a missing title_bar reaches BoostTitleBarBinding.bind
        // as null.
        return new MemBoostBinding((RelativeLayout) rootView,
                BoostTitleBarBinding.bind(rootView.findViewById(R.id.title_bar)),
                rootView.findViewById(R.id.scan_layout),
                rootView.findViewById(R.id.scan_animation),
                rootView.findViewById(R.id.usage_layout),
                rootView.findViewById(R.id.usage_percent),
                rootView.findViewById(R.id.unit),
                rootView.findViewById(R.id.boost_layout),
                rootView.findViewById(R.id.clean_animation),
                rootView.findViewById(R.id.app_icons_view),
                rootView.findViewById(R.id.count_text),
                rootView.findViewById(R.id.result_layout),
                rootView.findViewById(R.id.memResultContainer));
    }
}
