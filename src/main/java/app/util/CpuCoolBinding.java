/*
 * Binds the views of the activity_cpu_cool layout to typed fields, with the included title bar
 * bound through its own TitleBarBinding. Both inflate overloads create the layout and then call
 * bind, which finds each view by id and passes them to the private constructor in its parameter
 * order.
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

/** View binding of layout activity_cpu_cool (written in the form view binding generates). */
public final class CpuCoolBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A nested binding for the layout included under the id title_bar, not a plain view.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final LottieAnimationView scanAnimation;

    @NonNull
    public final LottieAnimationView coolAnimation;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final FrameLayout resultLayout;

    @NonNull
    public final FrameLayout resultContainer;

    private CpuCoolBinding(@NonNull RelativeLayout rootView, @NonNull TitleBarBinding titleBar, @NonNull LottieAnimationView scanAnimation, @NonNull LottieAnimationView coolAnimation, @NonNull ImageView appIcon, @NonNull TextView tipText, @NonNull FrameLayout adContainer, @NonNull FrameLayout resultLayout, @NonNull FrameLayout resultContainer) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.scanAnimation = scanAnimation;
        this.coolAnimation = coolAnimation;
        this.appIcon = appIcon;
        this.tipText = tipText;
        this.adContainer = adContainer;
        this.resultLayout = resultLayout;
        this.resultContainer = resultContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CpuCoolBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CpuCoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent still supplies layout params; when attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_cpu_cool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CpuCoolBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout, and the found views are passed in the constructor's
        // parameter order, so scan_animation and cool_animation must both be LottieAnimationView
        // views.
        return new CpuCoolBinding((RelativeLayout) rootView,
                TitleBarBinding.bind(rootView.findViewById(R.id.title_bar)),
                rootView.findViewById(R.id.scan_animation),
                rootView.findViewById(R.id.cool_animation),
                rootView.findViewById(R.id.app_icon),
                rootView.findViewById(R.id.tip_text),
                rootView.findViewById(R.id.ad_container),
                rootView.findViewById(R.id.result_layout),
                rootView.findViewById(R.id.result_container));
    }
}
