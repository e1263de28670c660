/*
 * Binds the views of the activity_image_view_page layout to typed fields. inflate builds the view
 * tree from that layout and passes it to bind. bind finds five children by id and stores them with
 * the root. A caller may also call bind on a view that is already inflated, but its root must be a
 * RelativeLayout, because bind casts it.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.view.FontTextView;
import com.shoveller.wxclean.view.SmoothCheckBox;

public final class ActivityImageViewPageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final SmoothCheckBox checkBox;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final FontTextView titleView;

    private ActivityImageViewPageBinding(@NonNull RelativeLayout root, @NonNull SmoothCheckBox checkBox, @NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull ViewPager viewPager, @NonNull FontTextView titleView) {
        this.root = root;
        this.checkBox = checkBox;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.viewPager = viewPager;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityImageViewPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageViewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach set to false and added afterwards, so the parent still
        // supplies layout params while the view is attached only when the caller asks.
        View root = inflater.inflate(R.layout.activity_image_view_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImageViewPageBinding bind(@NonNull View rootView) {
        // Looks up each child view; on the first missing one, reports its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the constructor call, and
        // id still holds the id that was not found. For example, if the checkbox and the
        // LinearLayout exist but the image does not, id is R.id.logo.
        missingId:
        {
            id = R.id.isselected;
            SmoothCheckBox checkBox = rootView.findViewById(id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.ll;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.title;
            FontTextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the cast fails with ClassCastException
            // if the root is not a RelativeLayout.
            return new ActivityImageViewPageBinding((RelativeLayout) rootView, checkBox, linearLayout,
                    imageView, viewPager, titleView);
        }
        // Turns the id that failed into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
